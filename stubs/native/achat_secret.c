/*
 * Stand-in for the secret-chat core (libachat_secret), a separate native product. It keeps no
 * keys and encrypts nothing: each call is answered from its input, as
 * {"op":"<op>","input":<input>}, so that the app's available path runs; input that is not JSON
 * is passed as a JSON string.
 */
#include <ctype.h>
#include <jni.h>
#include <stdlib.h>
#include <stdio.h>
#include <string.h>

static const char *space(const char *p) {
  while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r') p++;
  return p;
}

static const char *string(const char *p) {
  if (*p++ != '"') return NULL;
  for (; *p != '"'; p++) {
    if ((unsigned char) *p < 0x20) return NULL;
    if (*p == '\\') {
      p++;
      if (*p == 'u') {
        for (int i = 1; i <= 4; i++) if (!isxdigit((unsigned char) p[i])) return NULL;
        p += 4;
      } else if (!*p || !strchr("\"\\/bfnrt", *p)) return NULL;
    }
  }
  return p + 1;
}

static const char *digits(const char *p) {
  if (!isdigit((unsigned char) *p)) return NULL;
  while (isdigit((unsigned char) *p)) p++;
  return p;
}

static const char *number(const char *p) {
  if (*p == '-') p++;
  p = *p == '0' ? p + 1 : digits(p);
  if (p && *p == '.') p = digits(p + 1);
  if (p && (*p == 'e' || *p == 'E')) p = digits(p + 1 + (p[1] == '+' || p[1] == '-'));
  return p;
}

/* The end of the JSON value at p, or NULL when there is none. */
static const char *value(const char *p) {
  p = space(p);
  if (*p == '{' || *p == '[') {
    char close = *p == '{' ? '}' : ']';
    p = space(p + 1);
    if (*p == close) return p + 1;
    for (;;) {
      if (close == '}') {
        p = string(space(p));
        if (!p || *(p = space(p)) != ':') return NULL;
        p++;
      }
      if (!(p = value(p))) return NULL;
      p = space(p);
      if (*p == close) return p + 1;
      if (*p++ != ',') return NULL;
    }
  }
  if (*p == '"') return string(p);
  for (const char *word = "true\0false\0null\0"; *word; word += strlen(word) + 1) {
    if (strncmp(p, word, strlen(word)) == 0) return p + strlen(word);
  }
  return number(p);
}

/* [in] as a JSON string into [out]. */
static void quote(const char *in, char *out) {
  *out++ = '"';
  for (; *in; in++) {
    unsigned char c = (unsigned char) *in;
    if (c == '"' || c == '\\') { *out++ = '\\'; *out++ = c; }
    else if (c < 0x20) out += sprintf(out, "\\u%04x", c);
    else *out++ = c;
  }
  strcpy(out, "\"");
}

JNIEXPORT jstring JNICALL Java_expo_modules_secretchat_SecretCore_nativeCall(JNIEnv *env, jclass cls, jstring op, jstring input) {
  const char *o = (*env)->GetStringUTFChars(env, op, NULL);
  const char *in = (*env)->GetStringUTFChars(env, input, NULL);
  const char *end = value(in);
  char *quoted = malloc(6 * strlen(in) + sizeof "null");
  if (strlen(in) > 0 && !(end && *space(end) == 0)) quote(in, quoted);
  else strcpy(quoted, strlen(in) > 0 ? in : "null");
  const char *body = quoted;
  size_t size = strlen(o) + strlen(body) + 64;
  char *answer = malloc(size);
  int clean = 1;
  for (const char *c = o; *c; c++) if (*c == '"' || *c == '\\' || (unsigned char) *c < 0x20) clean = 0;
  if (clean) snprintf(answer, size, "{\"op\":\"%s\",\"input\":%s}", o, body);
  else snprintf(answer, size, "{\"error\":{\"code\":\"bad_op\",\"message\":\"invalid op\"}}");
  (*env)->ReleaseStringUTFChars(env, op, o);
  (*env)->ReleaseStringUTFChars(env, input, in);
  jstring result = (*env)->NewStringUTF(env, answer);
  free(answer);
  free(quoted);
  return result;
}
