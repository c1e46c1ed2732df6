/*
 * An activity that adds nothing to ReactActivity; all its behaviour is inherited.
 */
package app

import com.facebook.react.ReactActivity

class MainActivity : ReactActivity()
