/*
 * Record converted from a JavaScript object holding join options. Fields the caller omits keep
 * their empty or null defaults.
 */
package expo.modules.pushtotalk

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class PttJoinOptions : Record {
  @Field
  var id: String = ""

  @Field
  var name: String = ""

  @Field
  var keyCodes: List<Int> = emptyList()

  @Field
  var keyIntents: List<PttKeyIntent> = emptyList()

  @Field
  var notification: PttNotificationLabels? = null
}
