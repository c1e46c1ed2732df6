/*
 * Holds actions until a value arrives, then runs them in the order they were queued. Once a value
 * is set, new actions run immediately until reset clears both the value and the queue.
 */
package app.customtabs

import app.actions.ValueAction
import java.util.LinkedList
import java.util.Queue

class PendingActions<T> {
  private var value: T? = null
  private val queue: Queue<ValueAction<T>> = LinkedList()

  private fun enqueue(action: ValueAction<T>) {
    queue.add(action)
  }

  private fun flush() {
    // If T is nullable and null is set, queued actions stay waiting, because null counts as no
    // value.
    val value = value ?: return
    var action: ValueAction<T>? = queue.poll()
    while (action != null) {
      action.apply(value)
      action = queue.poll()
    }
  }

  fun reset() {
    value = null
    queue.clear()
  }

  fun whenReady(action: ValueAction<T>) {
    value?.let {
      action.apply(it)
      return
    }

    enqueue(action)
  }

  val hasValue: Boolean
    get() = value != null

  fun setValue(value: T) {
    this.value = value
    flush()
  }
}
