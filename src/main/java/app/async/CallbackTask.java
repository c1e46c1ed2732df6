package app.async;

public final class CallbackTask extends BaseTask
{
	final Fl.a_2 callback;

	public CallbackTask(String name, boolean isLoggable, Fl.a_2 callback)
	{
		super(name, isLoggable);
		this.callback = callback;
	}

	/**
	 * The callback's result is ignored, and -1L is returned on every call.
	 */
	@Override
	public long invokeCallback()
	{
		callback.invoke();
		return -1L;
	}
}
