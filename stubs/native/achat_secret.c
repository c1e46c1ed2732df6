/*
 * Stand-in for the secret-chat core (libachat_secret), a separate native product. It keeps no
 * keys and encrypts nothing: each call is answered from its input, as
 * {"op":"<op>","input":<input>}, so that the app's available path runs.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_expo_modules_secretchat_SecretCore_nativeCall(JNIEnv *env, jclass cls, jstring op, jstring input) {
  const char *o = (*env)->GetStringUTFChars(env, op, NULL);
  const char *in = (*env)->GetStringUTFChars(env, input, NULL);
  const char *body = strlen(in) > 0 ? in : "null";
  size_t size = strlen(o) + strlen(body) + 32;
  char *answer = malloc(size);
  int clean = 1;
  for (const char *c = o; *c; c++) if (*c == '"' || *c == '\\' || (unsigned char) *c < 0x20) clean = 0;
  if (clean) snprintf(answer, size, "{\"op\":\"%s\",\"input\":%s}", o, body);
  else snprintf(answer, size, "{\"error\":{\"code\":\"bad_op\",\"message\":\"invalid op\"}}");
  (*env)->ReleaseStringUTFChars(env, op, o);
  (*env)->ReleaseStringUTFChars(env, input, in);
  jstring result = (*env)->NewStringUTF(env, answer);
  free(answer);
  return result;
}
