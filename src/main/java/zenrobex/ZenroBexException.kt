/*
 * Defines the coded error that the module's functions report to JavaScript.
 */
package zenrobex

import expo.modules.kotlin.exception.CodedException

internal class ZenroBexException(
  code: String,
  message: String
) : CodedException(code, message, null)
