/*
 * Stand-in for the native streaming client library (libgcclient), which can't be had here.
 * It keeps what the Java side sets, talks to the streaming server over TCP as text lines
 * (the token first, then one line per input; the server sends APPMSG <text>, FRAME and
 * CLOSE <reason> <key>) and calls back into StreamingModeActivity. It decodes and draws nothing.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netdb.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define GAMEPAD(name) Java_jp_co_ralretro_base_nativeInterface_GCGamePad_##name
#define RENDER(name) Java_jp_co_ralretro_base_nativeInterface_GCRender_##name

static JavaVM *vm;
static jclass activity_class;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static char server_address[256];
static int server_port;
static char token[256];
static char touch_input_name[128];
static int decoder_type, decoder_mode;
static float decoder_value;
static int audio_rate, audio_frames;
static int paused;
static int socket_fd = -1;
static int close_reason, close_key;
static int next_texture = 1;
static int frames_rendered;
static int frames_drawn;
static int screen_width, screen_height;
static float scale, scale_x, scale_y;
static int has_surface;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *java_vm, void *reserved) {
    vm = java_vm;
    return JNI_VERSION_1_6;
}

static void copy_string(JNIEnv *env, jstring value, char *target, size_t size) {
    target[0] = '\0';
    if (value == NULL) {
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(target, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

/* Sends one line to the server; false when there is no connection. */
static jboolean send_line(const char *format, ...) {
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line - 1, format, args);
    va_end(args);
    strcat(line, "\n");
    pthread_mutex_lock(&lock);
    int fd = socket_fd;
    jboolean sent = fd >= 0 && send(fd, line, strlen(line), MSG_NOSIGNAL) == (ssize_t) strlen(line);
    pthread_mutex_unlock(&lock);
    return sent;
}

static void call_back(JNIEnv *env, const char *method, const char *text) {
    if (activity_class == NULL) {
        return;
    }
    if (text != NULL) {
        jmethodID id = (*env)->GetStaticMethodID(env, activity_class, method, "(Ljava/lang/String;)V");
        jstring message = (*env)->NewStringUTF(env, text);
        (*env)->CallStaticVoidMethod(env, activity_class, id, message);
        (*env)->DeleteLocalRef(env, message);
    } else {
        jmethodID id = (*env)->GetStaticMethodID(env, activity_class, method, "()V");
        (*env)->CallStaticVoidMethod(env, activity_class, id);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static int connect_server(void) {
    struct addrinfo hints = {0}, *found;
    char port[16];
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(port, sizeof port, "%d", server_port);
    if (getaddrinfo(server_address, port, &hints, &found) != 0) {
        return -1;
    }
    int fd = socket(found->ai_family, found->ai_socktype, found->ai_protocol);
    if (fd >= 0 && connect(fd, found->ai_addr, found->ai_addrlen) != 0) {
        close(fd);
        fd = -1;
    }
    freeaddrinfo(found);
    return fd;
}

/* The receiving side: connects, sends the token, then hands each server line to the app. */
static void *receive_loop(void *unused) {
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    int fd = connect_server();
    pthread_mutex_lock(&lock);
    socket_fd = fd;
    pthread_mutex_unlock(&lock);
    if (fd >= 0) {
        send_line("TOKEN %s", token);
        FILE *in = fdopen(dup(fd), "r");
        char line[4096];
        while (fgets(line, sizeof line, in) != NULL) {
            line[strcspn(line, "\r\n")] = '\0';
            if (strncmp(line, "APPMSG ", 7) == 0) {
                call_back(env, "recvAppMsgCallbackForNative", line + 7);
            } else if (strcmp(line, "FRAME") == 0) {
                frames_rendered++;
                call_back(env, "renderCallbackForNative", NULL);
            } else if (strncmp(line, "CLOSE", 5) == 0) {
                close_reason = 0;
                close_key = 0;
                sscanf(line + 5, "%d %d", &close_reason, &close_key);
                break;
            }
        }
        fclose(in);
    }
    /* A close from the server, or a lost connection, ends the session; a stop, or a newer
     * session, has already taken the connection away from this thread and says nothing. */
    pthread_mutex_lock(&lock);
    int current = fd >= 0 && socket_fd == fd;
    if (current) {
        socket_fd = -1;
        close(fd);
    }
    pthread_mutex_unlock(&lock);
    if (current || fd < 0) {
        call_back(env, "stopCallbackForNative", NULL);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_jp_co_ralretro_base_activity_StreamingModeActivity_gc_1set_1object(JNIEnv *env, jclass clazz) {
    if (activity_class != NULL) {
        (*env)->DeleteGlobalRef(env, activity_class);
    }
    activity_class = (*env)->NewGlobalRef(env, clazz);
}

JNIEXPORT void JNICALL GAMEPAD(gc_1set_1server_1address)(JNIEnv *env, jclass clazz, jstring address, jint port) {
    copy_string(env, address, server_address, sizeof server_address);
    server_port = port;
}

JNIEXPORT void JNICALL GAMEPAD(gc_1set_1security_1token)(JNIEnv *env, jclass clazz, jstring value) {
    copy_string(env, value, token, sizeof token);
}

JNIEXPORT void JNICALL GAMEPAD(gc_1set_1touch_1input_1name)(JNIEnv *env, jclass clazz, jstring name) {
    copy_string(env, name, touch_input_name, sizeof touch_input_name);
    send_line("NAME %s", touch_input_name);
}

JNIEXPORT void JNICALL GAMEPAD(gc_1set_1decoderType)(JNIEnv *env, jclass clazz, jint type, jint mode, jfloat value) {
    decoder_type = type;
    decoder_mode = mode;
    decoder_value = value;
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1set_1opensles_1audio)(JNIEnv *env, jclass clazz, jint rate, jint frames) {
    audio_rate = rate;
    audio_frames = frames;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1setup_1audio_1playback)(JNIEnv *env, jclass clazz, jint rate, jint channels) {
    audio_rate = rate;
    return JNI_TRUE;
}

/* 0 when the session can start: a server address and a token are set. */
JNIEXPORT jint JNICALL GAMEPAD(gc_1create)(JNIEnv *env, jclass clazz) {
    close_reason = 0;
    close_key = 0;
    return server_address[0] != '\0' && server_port > 0 && token[0] != '\0' ? 0 : -1;
}

JNIEXPORT void JNICALL GAMEPAD(gc_1receiver)(JNIEnv *env, jclass clazz) {
    pthread_t thread;
    pthread_create(&thread, NULL, receive_loop, NULL);
    pthread_detach(thread);
}

JNIEXPORT void JNICALL GAMEPAD(gc_1stop)(JNIEnv *env, jclass clazz) {
    pthread_mutex_lock(&lock);
    if (socket_fd >= 0) {
        shutdown(socket_fd, SHUT_RDWR);
        close(socket_fd);
        socket_fd = -1;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL GAMEPAD(gc_1destroy)(JNIEnv *env, jclass clazz) {
    server_address[0] = '\0';
    server_port = 0;
    token[0] = '\0';
    has_surface = 0;
}

JNIEXPORT void JNICALL GAMEPAD(gc_1pause)(JNIEnv *env, jclass clazz, jint value) {
    paused = value;
    send_line("PAUSE %d", value);
}

JNIEXPORT jint JNICALL GAMEPAD(gc_1get_1server_1side_1close_1reason)(JNIEnv *env, jclass clazz) {
    return close_reason;
}

JNIEXPORT jint JNICALL GAMEPAD(gc_1get_1server_1side_1close_1key)(JNIEnv *env, jclass clazz) {
    return close_key;
}

/* No decoder runs here, so nothing can fail it: the hardware path is reported usable. */
JNIEXPORT jboolean JNICALL GAMEPAD(gc_1check_1HW_1decoder)(JNIEnv *env, jclass clazz) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL GAMEPAD(gc_1checkHW_1decoder_1result_1frame_1num)(JNIEnv *env, jclass clazz) {
    return frames_rendered;
}

JNIEXPORT jint JNICALL GAMEPAD(gc_1checkHW_1decoder_1result_1avgLatency)(JNIEnv *env, jclass clazz) {
    return 0;
}

JNIEXPORT void JNICALL GAMEPAD(gc_1set_1Surface)(JNIEnv *env, jclass clazz, jobject surface) {
    has_surface = surface != NULL;
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1input)(JNIEnv *env, jclass clazz, jint axis, jint value) {
    return send_line("INPUT %d %d", axis, value);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1multitouch_1move)(JNIEnv *env, jclass clazz, jint id, jint action, jint x, jint y) {
    return send_line("TOUCH %d %d %d %d", id, action, x, y);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1mouse)(JNIEnv *env, jclass clazz, jint x, jint y, jint buttons, jint wheel) {
    return send_line("MOUSE %d %d %d %d", x, y, buttons, wheel);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1device_1axis)(JNIEnv *env, jclass clazz, jint device, jint axis, jint value) {
    return send_line("AXIS %d %d %d", device, axis, value);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1device_1analog_1axis)(JNIEnv *env, jclass clazz, jint device, jint axis, jint value) {
    return send_line("ANALOG %d %d %d", device, axis, value);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1device_1plugged)(JNIEnv *env, jclass clazz, jint device, jstring name, jint type) {
    char text[256];
    copy_string(env, name, text, sizeof text);
    return send_line("PLUGGED %d %d %s", device, type, text);
}

JNIEXPORT void JNICALL GAMEPAD(gc_1send_1device_1unplugged)(JNIEnv *env, jclass clazz, jint device) {
    send_line("UNPLUGGED %d", device);
}

JNIEXPORT jboolean JNICALL GAMEPAD(gc_1send_1application_1message)(JNIEnv *env, jclass clazz, jstring message) {
    char text[1024];
    copy_string(env, message, text, sizeof text);
    return send_line("APPMSG %s", text);
}

JNIEXPORT jint JNICALL RENDER(gc_1init_1SurfaceTexture)(JNIEnv *env, jclass clazz, jint platform) {
    return next_texture++;
}

JNIEXPORT jint JNICALL RENDER(gc_1init_1YUV)(JNIEnv *env, jclass clazz, jint platform) {
    return next_texture++;
}

/* Each call stands for one frame drawn on the GL thread; the count of frames drawn so far. */
JNIEXPORT jint JNICALL RENDER(gc_1render_1SurfaceTexture)(JNIEnv *env, jclass clazz) {
    return ++frames_drawn;
}

JNIEXPORT void JNICALL RENDER(gc_1render_1YUV)(JNIEnv *env, jclass clazz) {
    frames_drawn++;
}

JNIEXPORT void JNICALL RENDER(gc_1resize_1screen)(JNIEnv *env, jclass clazz, jint width, jint height) {
    screen_width = width;
    screen_height = height;
}

JNIEXPORT void JNICALL RENDER(gc_1setscale)(JNIEnv *env, jclass clazz, jfloat value, jfloat x, jfloat y) {
    scale = value;
    scale_x = x;
    scale_y = y;
    send_line("SCALE %.2f %.1f %.1f", value, x, y);
}
