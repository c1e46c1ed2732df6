package app.async;

/** A named unit of work; invokeCallback runs it once and answers when to run it again (-1: never). */
public abstract class BaseTask
{
	private final String name;
	private final boolean isLoggable;

	public BaseTask(String name, boolean isLoggable)
	{
		this.name = name;
		this.isLoggable = isLoggable;
	}

	public abstract long invokeCallback();
}
