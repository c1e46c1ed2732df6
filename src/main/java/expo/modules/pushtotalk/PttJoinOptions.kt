package expo.modules.pushtotalk

import records.Field
import records.Record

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
