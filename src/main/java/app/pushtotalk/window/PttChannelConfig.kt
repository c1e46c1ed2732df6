/*
 * Holds one push-to-talk channel's id, name, labels, key codes and key-intent string pairs.
 */
package app.pushtotalk.window

class PttChannelConfig(
  val id: String,
  val name: String,
  val labels: PttLabels,
  val keyCodes: Set<Int>,
  val keyIntents: List<Pair<String, String>>
)
