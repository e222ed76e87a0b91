/*
 * Stand-in for the game's native engine (C++, not in this repository): every native method of the
 * classes in the build prints one line "engine: <methodName> <args...>" through the JVM's
 * System.out and returns 0, false or null. No game logic.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

typedef struct {
    char s[8192];
    size_t n;
} line_t;

static void add(line_t *l, const char *fmt, ...) {
    va_list ap;
    if (l->n >= sizeof l->s - 1) return;
    va_start(ap, fmt);
    int w = vsnprintf(l->s + l->n, sizeof l->s - l->n, fmt, ap);
    va_end(ap);
    if (w > 0) l->n += (size_t) w;
    if (l->n > sizeof l->s - 1) l->n = sizeof l->s - 1;
}

static line_t begin(const char *name) {
    line_t l = { .n = 0 };
    add(&l, "engine: %s", name);
    return l;
}

static void add_str(JNIEnv *env, line_t *l, jstring s) {
    if (s == NULL) { add(l, " null"); return; }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    add(l, *c ? " %s" : " \"\"", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void add_bool(line_t *l, jboolean b) {
    add(l, b ? " true" : " false");
}

/* an object is shown by its class name */
static void add_obj(JNIEnv *env, line_t *l, jobject o) {
    if (o == NULL) { add(l, " null"); return; }
    jclass cls = (*env)->GetObjectClass(env, o);
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jmethodID getName = (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;");
    add_str(env, l, (jstring) (*env)->CallObjectMethod(env, cls, getName));
}

/* an int[], float[] or long[] as java.util.Arrays.toString shows it, without spaces */
static void add_array(JNIEnv *env, line_t *l, jarray a, const char *signature) {
    jclass arrays = (*env)->FindClass(env, "java/util/Arrays");
    jmethodID toString = (*env)->GetStaticMethodID(env, arrays, "toString", signature);
    jstring s = (jstring) (*env)->CallStaticObjectMethod(env, arrays, toString, a);
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    add(l, " ");
    for (const char *p = c; *p; p++) if (*p != ' ') add(l, "%c", *p);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* System.out.println(line) */
static void say(JNIEnv *env, line_t *l) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass printStream = (*env)->FindClass(env, "java/io/PrintStream");
    jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, l->s));
}

static void say0(JNIEnv *env, const char *name) {
    line_t l = begin(name);
    say(env, &l);
}

static void say_str(JNIEnv *env, const char *name, jstring s) {
    line_t l = begin(name);
    add_str(env, &l, s);
    say(env, &l);
}

static void say_int(JNIEnv *env, const char *name, jint i) {
    line_t l = begin(name);
    add(&l, " %d", (int) i);
    say(env, &l);
}

static void say_ints(JNIEnv *env, const char *name, jint a, jint b) {
    line_t l = begin(name);
    add(&l, " %d %d", (int) a, (int) b);
    say(env, &l);
}

static void say_floats(JNIEnv *env, const char *name, jfloat x, jfloat y) {
    line_t l = begin(name);
    add(&l, " %g %g", (double) x, (double) y);
    say(env, &l);
}

static void say_bool(JNIEnv *env, const char *name, jboolean b) {
    line_t l = begin(name);
    add_bool(&l, b);
    say(env, &l);
}

static void say_obj(JNIEnv *env, const char *name, jobject o) {
    line_t l = begin(name);
    add_obj(env, &l, o);
    say(env, &l);
}

/* MEngineActivity */

JNIEXPORT jstring JNICALL Java_com_selmelia_mengine_lib_MEngineActivity_getParam(JNIEnv *env, jclass c, jstring name) {
    say_str(env, "getParam", name);
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_selmelia_mengine_lib_MEngineActivity_getLocation(JNIEnv *env, jclass c) {
    say0(env, "getLocation");
    return NULL;
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineActivity_nativeGameCenterCallback(JNIEnv *env, jclass c, jstring name, jint score) {
    line_t l = begin("nativeGameCenterCallback");
    add_str(env, &l, name);
    add(&l, " %d", (int) score);
    say(env, &l);
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineActivity_nativeMEngineActivityInit(JNIEnv *env, jclass c, jobject self) {
    say_obj(env, "nativeMEngineActivityInit", self);
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineActivity_nativeMEngineActivityKill(JNIEnv *env, jclass c) {
    say0(env, "nativeMEngineActivityKill");
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineActivity_nativeShareExtensionCallback(JNIEnv *env, jobject self, jstring componentName) {
    say_str(env, "nativeShareExtensionCallback", componentName);
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineActivity_nativeSendStartIntentParameters(JNIEnv *env, jobject self, jstring parameters) {
    say_str(env, "nativeSendStartIntentParameters", parameters);
}

/* MEngineHelper */

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineHelper_nativeDisplayMsgCallback(JNIEnv *env, jclass c, jint buttonId) {
    say_int(env, "nativeDisplayMsgCallback", buttonId);
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineHelper_nativeMEngineHelperInit(JNIEnv *env, jclass c, jobject assetManager) {
    say_obj(env, "nativeMEngineHelperInit", assetManager);
}

/* MEngineRenderer */

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineRenderer_nativeInit(JNIEnv *env, jclass c, jint width, jint height) {
    say_ints(env, "nativeInit", width, height);
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineRenderer_nativeOnEvent(JNIEnv *env, jclass c, jint pointerCount,
        jintArray pointersIds, jintArray pointersState, jfloatArray pointersX, jfloatArray pointersY,
        jfloatArray pointersRelativePressure, jintArray toolTypes, jint eventDeviceId) {
    line_t l = begin("nativeOnEvent");
    add(&l, " %d", (int) pointerCount);
    add_array(env, &l, pointersIds, "([I)Ljava/lang/String;");
    add_array(env, &l, pointersState, "([I)Ljava/lang/String;");
    add_array(env, &l, pointersX, "([F)Ljava/lang/String;");
    add_array(env, &l, pointersY, "([F)Ljava/lang/String;");
    add_array(env, &l, pointersRelativePressure, "([F)Ljava/lang/String;");
    add_array(env, &l, toolTypes, "([I)Ljava/lang/String;");
    add(&l, " %d", (int) eventDeviceId);
    say(env, &l);
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineRenderer_nativeOnPause(JNIEnv *env, jclass c) {
    say0(env, "nativeOnPause");
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineRenderer_nativeOnResume(JNIEnv *env, jclass c) {
    say0(env, "nativeOnResume");
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineRenderer_nativeOnWindowFocusChanged(JNIEnv *env, jclass c, jboolean hasFocus) {
    say_bool(env, "nativeOnWindowFocusChanged", hasFocus);
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineRenderer_nativeRender(JNIEnv *env, jclass c) {
    say0(env, "nativeRender");
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineRenderer_nativeResize(JNIEnv *env, jclass c, jint width, jint height) {
    say_ints(env, "nativeResize", width, height);
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineRenderer_nativeSetSystemKeys(JNIEnv *env, jclass c, jint count, jlongArray keys) {
    line_t l = begin("nativeSetSystemKeys");
    add(&l, " %d", (int) count);
    add_array(env, &l, keys, "([J)Ljava/lang/String;");
    say(env, &l);
}

/* MEngineEditText */

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MEngineEditText_nativeOnTextChanged(JNIEnv *env, jclass c, jstring text) {
    say_str(env, "nativeOnTextChanged", text);
}

/* MFacebookManager */

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MFacebookManager_nativeFacebookMessage(JNIEnv *env, jclass c, jstring msg) {
    say_str(env, "nativeFacebookMessage", msg);
}

/* MSubtitle */

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MSubtitle_nativeOnSubtitleComplete(JNIEnv *env, jobject self) {
    line_t l = begin("nativeOnSubtitleComplete");
    jfieldID text = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mText", "Ljava/lang/String;");
    add_str(env, &l, (jstring) (*env)->GetObjectField(env, self, text));
    say(env, &l);
}

/* MVideo */

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MVideo_nativeOnComplete(JNIEnv *env, jclass c) {
    say0(env, "nativeOnComplete");
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MVideo_nativeOnTouchEnd(JNIEnv *env, jclass c, jfloat x, jfloat y) {
    say_floats(env, "nativeOnTouchEnd", x, y);
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MVideo_nativeOnTouchBegin(JNIEnv *env, jclass c, jfloat x, jfloat y) {
    say_floats(env, "nativeOnTouchBegin", x, y);
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MVideo_nativeOnKeyDown(JNIEnv *env, jclass c, jint keyCode) {
    say_int(env, "nativeOnKeyDown", keyCode);
}

JNIEXPORT void JNICALL Java_com_selmelia_mengine_lib_MVideo_nativeOnKeyUp(JNIEnv *env, jclass c, jint keyCode) {
    say_int(env, "nativeOnKeyUp", keyCode);
}

/* GameActivity (internet probe results, MEngineHelperInternetListener) */

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_GameActivity_nativeActiveInternetConnection(JNIEnv *env, jobject self, jboolean isConnect) {
    say_bool(env, "nativeActiveInternetConnection", isConnect);
}

/* GameActivity (billing results, MBillingListener) */

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_GameActivity_nativeBillingInitialised(JNIEnv *env, jobject self, jboolean success) {
    say_bool(env, "nativeBillingInitialised", success);
}

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_GameActivity_nativeBillingProducts(JNIEnv *env, jobject self, jstring productsJson) {
    say_str(env, "nativeBillingProducts", productsJson);
}

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_GameActivity_nativeBillingPurchaseUpdated(JNIEnv *env, jobject self,
        jstring state, jstring productId, jstring orderId, jstring purchaseToken) {
    line_t l = begin("nativeBillingPurchaseUpdated");
    add_str(env, &l, state);
    add_str(env, &l, productId);
    add_str(env, &l, orderId);
    add_str(env, &l, purchaseToken);
    say(env, &l);
}

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_GameActivity_nativeBillingConsumed(JNIEnv *env, jobject self, jstring productId, jboolean success) {
    line_t l = begin("nativeBillingConsumed");
    add_str(env, &l, productId);
    add_bool(&l, success);
    say(env, &l);
}

/* GameActivity (Twitter results, MTwitterManager.MTwitterCallback) */

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_GameActivity_nativeTwitterLogin(JNIEnv *env, jobject self, jboolean success) {
    say_bool(env, "nativeTwitterLogin", success);
}

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_GameActivity_nativeTwitterUpdateStatus(JNIEnv *env, jobject self, jboolean success) {
    say_bool(env, "nativeTwitterUpdateStatus", success);
}

/* RewardedVideoJniWrapper */

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_repository_ads_RewardedVideoJniWrapper_nativeOnAdHidden(JNIEnv *env, jclass c, jstring info) {
    say_str(env, "nativeOnAdHidden", info);
}

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_repository_ads_RewardedVideoJniWrapper_nativeOnAdDisplayFailed(JNIEnv *env, jclass c, jstring info, jint errorCode) {
    line_t l = begin("nativeOnAdDisplayFailed");
    add_str(env, &l, info);
    add(&l, " %d", (int) errorCode);
    say(env, &l);
}

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_repository_ads_RewardedVideoJniWrapper_nativeOnAdShown(JNIEnv *env, jclass c, jstring info) {
    say_str(env, "nativeOnAdShown", info);
}

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_repository_ads_RewardedVideoJniWrapper_nativeOnUserRewarded(JNIEnv *env, jclass c, jstring info) {
    say_str(env, "nativeOnUserRewarded", info);
}

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_repository_ads_RewardedVideoJniWrapper_nativeOnAdReady(JNIEnv *env, jclass c, jstring info) {
    say_str(env, "nativeOnAdReady", info);
}

/* InterstitialJniWrapper */

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_repository_ads_InterstitialJniWrapper_nativeOnAdDisplayFailed(JNIEnv *env, jclass c) {
    say0(env, "nativeOnAdDisplayFailed");
}

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_repository_ads_InterstitialJniWrapper_nativeOnAdHidden(JNIEnv *env, jclass c) {
    say0(env, "nativeOnAdHidden");
}

/* AdsManagerJniWrapper */

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_repository_ads_AdsManagerJniWrapper_nativeOnInitialized(JNIEnv *env, jclass c, jboolean success) {
    say_bool(env, "nativeOnInitialized", success);
}

/* AppsFlyerJniWrapper */

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_repository_appsFlyer_AppsFlyerJniWrapper_nativeAppsFlyerControllerDestroy(JNIEnv *env, jclass c) {
    say0(env, "nativeAppsFlyerControllerDestroy");
}

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_repository_appsFlyer_AppsFlyerJniWrapper_nativeAppsFlyerControllerInit(JNIEnv *env, jclass c, jobject manager) {
    say_obj(env, "nativeAppsFlyerControllerInit", manager);
}

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_repository_appsFlyer_AppsFlyerJniWrapper_nativeAppsFlyerConversionUpdate(JNIEnv *env, jclass c) {
    say0(env, "nativeAppsFlyerConversionUpdate");
}

JNIEXPORT jbooleanArray JNICALL Java_com_selmelia_cheftales_repository_appsFlyer_AppsFlyerJniWrapper_nativeAppsFlyerGetConsentData(JNIEnv *env, jclass c) {
    say0(env, "nativeAppsFlyerGetConsentData");
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_selmelia_cheftales_repository_appsFlyer_AppsFlyerJniWrapper_nativeAppsFlyerHasConsent(JNIEnv *env, jclass c) {
    say0(env, "nativeAppsFlyerHasConsent");
    return JNI_FALSE;
}

/* ConsentManager */

/* the result's fields in order: requestType success noticeStatus message */
JNIEXPORT void JNICALL Java_com_selmelia_cheftales_cmp_ConsentManager_nativeHandleConsentResult(JNIEnv *env, jclass c, jlong callback, jobject result) {
    line_t l = begin("nativeHandleConsentResult");
    jclass cls = (*env)->GetObjectClass(env, result);
    jobject noticeStatus = (*env)->GetObjectField(env, result, (*env)->GetFieldID(env, cls, "noticeStatus", "Ljava/lang/Integer;"));
    add(&l, " %lld %d", (long long) callback, (int) (*env)->GetIntField(env, result, (*env)->GetFieldID(env, cls, "requestType", "I")));
    add_bool(&l, (*env)->GetBooleanField(env, result, (*env)->GetFieldID(env, cls, "success", "Z")));
    if (noticeStatus == NULL) add(&l, " null");
    else add(&l, " %d", (int) (*env)->CallIntMethod(env, noticeStatus, (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Integer"), "intValue", "()I")));
    add_str(env, &l, (jstring) (*env)->GetObjectField(env, result, (*env)->GetFieldID(env, cls, "message", "Ljava/lang/String;")));
    say(env, &l);
}

JNIEXPORT jstring JNICALL Java_com_selmelia_cheftales_cmp_ConsentManager_nativeNoticeId(JNIEnv *env, jclass c) {
    say0(env, "nativeNoticeId");
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_selmelia_cheftales_cmp_ConsentManager_nativeLanguageCode(JNIEnv *env, jclass c) {
    say0(env, "nativeLanguageCode");
    return NULL;
}

JNIEXPORT void JNICALL Java_com_selmelia_cheftales_cmp_ConsentManager_nativeNotifyProviderReady(JNIEnv *env, jclass c, jlong provider) {
    line_t l = begin("nativeNotifyProviderReady");
    add(&l, " %lld", (long long) provider);
    say(env, &l);
}
