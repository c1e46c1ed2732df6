/*
 * Record of optional notification label overrides; each field stays null when the JavaScript
 * object omits it.
 */
package expo.modules.pushtotalk

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class PttNotificationLabels : Record {
  @Field
  var title: String? = null

  @Field
  var idle: String? = null

  @Field
  var speaking: String? = null

  @Field
  var talk: String? = null

  @Field
  var talking: String? = null

  @Field
  var stop: String? = null

  @Field
  var leave: String? = null
}
