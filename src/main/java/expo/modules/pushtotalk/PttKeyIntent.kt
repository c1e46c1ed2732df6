/*
 * Record that pairs a down string with an up string, each defaulting to empty.
 */
package expo.modules.pushtotalk

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class PttKeyIntent : Record {
  @Field
  var down: String = ""

  @Field
  var up: String = ""
}
