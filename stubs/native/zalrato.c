/*
 * Stand-in for the Go proxy core behind zalrato.Zalrato (libgojni), which is a separate native
 * product. It moves no traffic: it keeps the state the calls give it (the cores started, keyed by
 * the name that start takes second and that traffic and stop take, and the tunnels opened), so
 * that the app's bridge runs its paths.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_CORES 32
#define MAX_TUNNELS 64
#define NAME_LEN 128

static char cores[MAX_CORES][NAME_LEN];
static int core_count;
static jlong tunnels[MAX_TUNNELS];
static int tunnel_count;
static jlong next_tunnel = 1;

static void throw_error(JNIEnv *env, const char *message) {
  (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), message);
}

static int find_core(const char *name) {
  for (int i = 0; i < core_count; i++)
    if (strcmp(cores[i], name) == 0) return i;
  return -1;
}

JNIEXPORT void JNICALL Java_zalrato_Zalrato__1init(JNIEnv *env, jclass cls) {}

JNIEXPORT jstring JNICALL Java_zalrato_Zalrato_traffic(JNIEnv *env, jclass cls, jstring name) {
  const char *n = (*env)->GetStringUTFChars(env, name, NULL);
  int found = find_core(n);
  (*env)->ReleaseStringUTFChars(env, name, n);
  return (*env)->NewStringUTF(env, found >= 0 ? "0,0" : "-1,-1");
}

JNIEXPORT void JNICALL Java_zalrato_Zalrato_start(JNIEnv *env, jclass cls, jstring upstream, jstring name) {
  const char *n = (*env)->GetStringUTFChars(env, name, NULL);
  if (strlen(n) == 0 || strlen(n) >= NAME_LEN) throw_error(env, "invalid core name");
  else if (find_core(n) >= 0) throw_error(env, "core already running");
  else if (core_count >= MAX_CORES) throw_error(env, "too many cores");
  else strcpy(cores[core_count++], n);
  (*env)->ReleaseStringUTFChars(env, name, n);
}

JNIEXPORT void JNICALL Java_zalrato_Zalrato_stop(JNIEnv *env, jclass cls, jstring name) {
  const char *n = (*env)->GetStringUTFChars(env, name, NULL);
  int i = find_core(n);
  (*env)->ReleaseStringUTFChars(env, name, n);
  if (i < 0) {
    throw_error(env, "core not running");
    return;
  }
  memmove(cores[i], cores[i + 1], (size_t)(core_count - i - 1) * NAME_LEN);
  core_count--;
}

JNIEXPORT jlong JNICALL Java_zalrato_Zalrato_startTunnel(JNIEnv *env, jclass cls, jstring kind, jstring host,
    jlong port, jstring user, jstring pass, jstring target, jlong targetPort) {
  if (tunnel_count >= MAX_TUNNELS) {
    throw_error(env, "too many tunnels");
    return 0;
  }
  if (targetPort <= 0 || targetPort > 65535) {
    throw_error(env, "invalid target port");
    return 0;
  }
  tunnels[tunnel_count++] = next_tunnel;
  return next_tunnel++;
}

JNIEXPORT void JNICALL Java_zalrato_Zalrato_stopAllTunnels(JNIEnv *env, jclass cls) { tunnel_count = 0; }
