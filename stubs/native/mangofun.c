/* Stand-in for libmangofun, the SDK's own native library (not to be had): only the native methods
 * of com.cyvenor.fusion.Coordinator that the jobs reach, written from what their Java callers need.
 *
 *   oOoooo0OOo00OOoo(user, pay)   init binds the user and pay plugins
 *   startPayment(ctx, s1..s10, p)  an order the server created (s1 the paying user, s2 the ukey the
 *                                  server echoed, s3 the fusion order id, s4.. the reply's other
 *                                  fields) goes to the bound pay plugin's pay(ctx, s1, s3, s4..s8, p);
 *                                  the order is remembered
 *   submitPlatformRequest(id, out) 0 and out["value_a"] = the order's paying user, else 1
 *   setPlatformValue(id)           forgets the order
 *   getPlatformInfo(json)          the purchase record's receipt: the order's parameters as given
 *   getPlatformValue(json)         the notify's extension: the extension JSON as given
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ORDERS 64

static jobject bound_user;
static jobject bound_pay;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct { char *order_id; char *user_id; } orders[MAX_ORDERS];

static char *copy_string(JNIEnv *env, jstring s) {
    if (s == NULL) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static int find_order(const char *order_id) {
    for (int i = 0; i < MAX_ORDERS; i++) {
        if (orders[i].order_id != NULL && strcmp(orders[i].order_id, order_id) == 0) {
            return i;
        }
    }
    return -1;
}

static void forget_order(int i) {
    free(orders[i].order_id);
    free(orders[i].user_id);
    orders[i].order_id = NULL;
    orders[i].user_id = NULL;
}

static void remember_order(const char *order_id, const char *user_id) {
    pthread_mutex_lock(&lock);
    int i = find_order(order_id);
    if (i < 0) {
        for (i = 0; i < MAX_ORDERS && orders[i].order_id != NULL; i++) {
        }
        if (i == MAX_ORDERS) {
            i = 0; /* full: the oldest slot goes */
        }
    }
    if (orders[i].order_id != NULL) {
        forget_order(i);
    }
    orders[i].order_id = strdup(order_id);
    orders[i].user_id = strdup(user_id != NULL ? user_id : "");
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_cyvenor_fusion_Coordinator_oOoooo0OOo00OOoo(
        JNIEnv *env, jclass cls, jobject user, jobject pay) {
    if (bound_user != NULL) {
        (*env)->DeleteGlobalRef(env, bound_user);
    }
    if (bound_pay != NULL) {
        (*env)->DeleteGlobalRef(env, bound_pay);
    }
    bound_user = user != NULL ? (*env)->NewGlobalRef(env, user) : NULL;
    bound_pay = pay != NULL ? (*env)->NewGlobalRef(env, pay) : NULL;
}

JNIEXPORT void JNICALL Java_com_cyvenor_fusion_Coordinator_startPayment(
        JNIEnv *env, jclass cls, jobject context, jstring user_id, jstring order_id,
        jstring s3, jstring s4, jstring s5, jstring s6, jstring s7, jstring s8, jstring s9,
        jstring s10, jobject parameters) {
    if (bound_pay == NULL || s3 == NULL) {
        return;
    }
    char *order = copy_string(env, s3);
    char *user = copy_string(env, user_id);
    remember_order(order, user);
    free(order);
    free(user);
    jclass pay_class = (*env)->GetObjectClass(env, bound_pay);
    jmethodID pay = (*env)->GetMethodID(env, pay_class, "pay",
            "(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
            "Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
            "Lcom/cyvenor/fusion/parameters/PaymentParameters;)V");
    if (pay != NULL) {
        (*env)->CallVoidMethod(env, bound_pay, pay, context, user_id, s3, s4, s5, s6, s7, s8, parameters);
    }
}

JNIEXPORT jint JNICALL Java_com_cyvenor_fusion_Coordinator_submitPlatformRequest(
        JNIEnv *env, jclass cls, jstring order_id, jobject out) {
    if (order_id == NULL) {
        return 1;
    }
    char *order = copy_string(env, order_id);
    char *user = NULL;
    pthread_mutex_lock(&lock);
    int i = find_order(order);
    if (i >= 0) {
        user = strdup(orders[i].user_id);
    }
    pthread_mutex_unlock(&lock);
    free(order);
    if (user == NULL) {
        return 1;
    }
    if (out != NULL) {
        jclass map_class = (*env)->GetObjectClass(env, out);
        jmethodID append = (*env)->GetMethodID(env, map_class, "append", "(Ljava/lang/String;Ljava/lang/String;)V");
        if (append != NULL) {
            (*env)->CallVoidMethod(env, out, append, (*env)->NewStringUTF(env, "value_a"), (*env)->NewStringUTF(env, user));
        }
    }
    free(user);
    return 0;
}

JNIEXPORT void JNICALL Java_com_cyvenor_fusion_Coordinator_setPlatformValue(
        JNIEnv *env, jclass cls, jstring order_id) {
    if (order_id == NULL) {
        return;
    }
    char *order = copy_string(env, order_id);
    pthread_mutex_lock(&lock);
    int i = find_order(order);
    if (i >= 0) {
        forget_order(i);
    }
    pthread_mutex_unlock(&lock);
    free(order);
}

JNIEXPORT jstring JNICALL Java_com_cyvenor_fusion_Coordinator_getPlatformInfo(
        JNIEnv *env, jclass cls, jstring json) {
    return json;
}

JNIEXPORT jstring JNICALL Java_com_cyvenor_fusion_Coordinator_getPlatformValue(
        JNIEnv *env, jclass cls, jstring json) {
    return json;
}
