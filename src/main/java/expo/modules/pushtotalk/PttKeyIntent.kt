package expo.modules.pushtotalk

import records.Field
import records.Record

class PttKeyIntent : Record {
  @Field
  var down: String = ""

  @Field
  var up: String = ""
}
