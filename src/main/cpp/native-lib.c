/*
 * native-lib: the editor's image work (EditPhotoActivity's native methods).
 *
 * Pixels are RGBA bytes as Bitmap.copyPixelsToBuffer gives them (premultiplied), sizes come as
 * (height, width). The kept photo and the pet's masks live here in static memory on one
 * 1028x1028 square, the photo centred on it as the activity centres it on its blurred backdrop,
 * so transforms, the background cut-out and the dance all work in the square's coordinates.
 *
 * Model input: 96x96x3 floats, RGB in [0, 1], the photo stretched to 96x96. Model output:
 * 96x96x8 floats; channel 0 is the pet, channel 1 its head (the other channels are not used).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <string.h>
#include <time.h>

#define S 1028          /* side of the square the editor and the dance work on */
#define N 96            /* model grid */
#define OUT_CH 8        /* model output channels */
#define PERIOD 2.0      /* seconds of one dance loop in the live preview */
#define FRAME_NS 40000000L /* the live preview renders at most 25 frames a second */

static unsigned char photo[S * S * 4];  /* the kept photo, centred, transparent around it */
static unsigned char pet[S * S];        /* cut-out mask of the pet */
static unsigned char wpet[S * S];       /* smooth weight of the pet, drives the body warp */
static unsigned char whead[S * S];      /* smooth weight of the head, drives the head warp */
static unsigned char scratch[S * S * 4];
static unsigned char frame[S * S * 4];
static float nnInput[N * N * 3];
static int offX, offY, photoW, photoH;  /* where the photo sits on the square */
static int petTop, petBottom;           /* rows the pet spans (petBottom < petTop: no pet) */
static struct timespec start, lastFrame;
static int started;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static float clamp01(float v) { return v < 0 ? 0 : (v > 1 ? 1 : v); }

/* Bilinear sample of channel c of an RGBA image at (x, y) in pixel centres, edges clamped. */
static float sample(const unsigned char *img, int h, int w, float x, float y, int c) {
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x > w - 1) x = (float) (w - 1);
    if (y > h - 1) y = (float) (h - 1);
    int x0 = (int) x, y0 = (int) y;
    int x1 = x0 + 1 < w ? x0 + 1 : x0, y1 = y0 + 1 < h ? y0 + 1 : y0;
    float fx = x - x0, fy = y - y0;
    float a = img[(y0 * w + x0) * 4 + c], b = img[(y0 * w + x1) * 4 + c];
    float d = img[(y1 * w + x0) * 4 + c], e = img[(y1 * w + x1) * 4 + c];
    return (a + (b - a) * fx) * (1 - fy) + (d + (e - d) * fx) * fy;
}

/* Bilinear sample of a one-channel N x N float grid, edges clamped. */
static float sampleGrid(const float *g, float x, float y) {
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x > N - 1) x = N - 1;
    if (y > N - 1) y = N - 1;
    int x0 = (int) x, y0 = (int) y;
    int x1 = x0 + 1 < N ? x0 + 1 : x0, y1 = y0 + 1 < N ? y0 + 1 : y0;
    float fx = x - x0, fy = y - y0;
    return (g[y0 * N + x0] * (1 - fx) + g[y0 * N + x1] * fx) * (1 - fy)
           + (g[y1 * N + x0] * (1 - fx) + g[y1 * N + x1] * fx) * fy;
}

/* Two passes of a 5x5 box blur on an N x N grid, edges clamped. */
static void blurGrid(float *g) {
    float tmp[N * N];
    for (int pass = 0; pass < 4; pass++) {
        int horizontal = pass % 2 == 0;
        for (int y = 0; y < N; y++)
            for (int x = 0; x < N; x++) {
                float s = 0;
                for (int k = -2; k <= 2; k++) {
                    int xx = horizontal ? x + k : x, yy = horizontal ? y : y + k;
                    xx = xx < 0 ? 0 : (xx >= N ? N - 1 : xx);
                    yy = yy < 0 ? 0 : (yy >= N ? N - 1 : yy);
                    s += g[yy * N + xx];
                }
                tmp[y * N + x] = s / 5;
            }
        memcpy(g, tmp, sizeof(tmp));
    }
}

static void findPetRows(void) {
    petTop = S;
    petBottom = -1;
    for (int y = 0; y < S; y++)
        for (int x = 0; x < S; x++)
            if (pet[y * S + x] >= 128) {
                if (y < petTop) petTop = y;
                petBottom = y;
                break;
            }
}

/* Moves the pixel at (x, y) to where mode sends it on the square: 1 rotate right (clockwise),
 * 2 rotate left, 3 flip vertical, 4 flip horizontal. */
static void transformSquare(unsigned char *img, int bpp, int mode) {
    if (mode < 1 || mode > 4) return;
    for (int y = 0; y < S; y++)
        for (int x = 0; x < S; x++) {
            int nx = x, ny = y;
            if (mode == 1) { nx = S - 1 - y; ny = x; }
            else if (mode == 2) { nx = y; ny = S - 1 - x; }
            else if (mode == 3) ny = S - 1 - y;
            else nx = S - 1 - x;
            memcpy(scratch + (ny * S + nx) * bpp, img + (y * S + x) * bpp, bpp);
        }
    memcpy(img, scratch, (size_t) S * S * bpp);
}

static void transformAll(int mode) {
    transformSquare(photo, 4, mode);
    transformSquare(pet, 1, mode);
    transformSquare(wpet, 1, mode);
    transformSquare(whead, 1, mode);
    findPetRows();
}

/*
 * The frame at time t: the pet is warped by a smooth displacement that is zero at t = 0 and
 * nowhere else in [0, 1), then the target layer is drawn over it. With th = 2 pi t:
 * head 0 (vertical) nods down by A (1 - cos th) / 2; head 1 (horizontal) swings A sin th sideways
 * and rises A (1 - cos th) / 8; body 0 sways 0.05 (bottom - y) sin th sideways and stretches up
 * by 0.06 (bottom - y) (1 - cos th) / 2, the pet's bottom row staying put. A is S / 32.
 */
static void renderFrame(const unsigned char *in, int h1, int w1, const unsigned char *target,
                        int h2, int w2, int head, int body, float t) {
    float th = 6.2831853f * t, sw = sinf(th), up = (1 - cosf(th)) / 2, a = S / 32.0f;
    float hx = 0, hy = 0, shear = 0, stretch = 0;
    if (head == 0) hy = a * up;
    if (head == 1) { hx = a * sw; hy = -a * up / 4; }
    if (body == 0 && petBottom >= petTop) { shear = 0.05f * sw; stretch = 0.06f * up; }
    float sx = (float) w1 / S, sy = (float) h1 / S;
    for (int y = 0; y < S; y++) {
        float rise = y < petBottom ? (float) (petBottom - y) : 0;
        for (int x = 0; x < S; x++) {
            unsigned char *o = frame + (y * S + x) * 4;
            float wp = wpet[y * S + x] / 255.0f, wh = whead[y * S + x] / 255.0f;
            float dx = wh * hx + wp * shear * rise, dy = wh * hy - wp * stretch * rise;
            if (dx == 0 && dy == 0 && w1 == S && h1 == S) {
                memcpy(o, in + (y * S + x) * 4, 4);
            } else {
                for (int c = 0; c < 4; c++)
                    o[c] = (unsigned char) (sample(in, h1, w1, (x - dx + 0.5f) * sx - 0.5f,
                                                   (y - dy + 0.5f) * sy - 0.5f, c) + 0.5f);
            }
            if (target != NULL) {
                const unsigned char *p = target + (((long) y * h2 / S) * w2 + (long) x * w2 / S) * 4;
                int inv = 255 - p[3];
                for (int c = 0; c < 4; c++) {
                    int v = p[c] + (o[c] * inv + 127) / 255;
                    o[c] = (unsigned char) (v > 255 ? 255 : v);
                }
            }
        }
    }
}

static jbyteArray danceCommon(JNIEnv *env, jbyteArray input1, jint h1, jint w1, jbyteArray input2,
                              jint h2, jint w2, jint head, jint body, float t) {
    if ((*env)->GetArrayLength(env, input1) < (jsize) h1 * w1 * 4) return NULL;
    int hasTarget = input2 != NULL && (*env)->GetArrayLength(env, input2) >= (jsize) h2 * w2 * 4;
    jbyte *in = (*env)->GetByteArrayElements(env, input1, NULL);
    jbyte *tg = hasTarget ? (*env)->GetByteArrayElements(env, input2, NULL) : NULL;
    pthread_mutex_lock(&lock);
    renderFrame((unsigned char *) in, h1, w1, (unsigned char *) tg, h2, w2, head, body, t);
    jbyteArray out = (*env)->NewByteArray(env, S * S * 4);
    if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, S * S * 4, (jbyte *) frame);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, input1, in, JNI_ABORT);
    if (tg != NULL) (*env)->ReleaseByteArrayElements(env, input2, tg, JNI_ABORT);
    return out;
}

/* Keeps the photo (h x w) centred on the square and returns the first model input. */
JNIEXPORT jfloatArray JNICALL
Java_com_renmelor_dancingpet2_activity_EditPhotoActivity_prepareImgForNN(JNIEnv *env, jobject thiz,
        jbyteArray array, jint h, jint w) {
    if (h <= 0 || w <= 0 || (*env)->GetArrayLength(env, array) < (jsize) h * w * 4) return NULL;
    jbyte *src = (*env)->GetByteArrayElements(env, array, NULL);
    const unsigned char *img = (const unsigned char *) src;
    pthread_mutex_lock(&lock);
    int longer = h > w ? h : w;
    photoW = longer > S ? w * S / longer : w;
    photoH = longer > S ? h * S / longer : h;
    offX = (S - photoW) / 2;
    offY = (S - photoH) / 2;
    memset(photo, 0, sizeof(photo));
    memset(pet, 0, sizeof(pet));
    memset(wpet, 0, sizeof(wpet));
    memset(whead, 0, sizeof(whead));
    findPetRows();
    for (int y = 0; y < photoH; y++)
        for (int x = 0; x < photoW; x++) {
            unsigned char *o = photo + ((y + offY) * S + x + offX) * 4;
            if (photoW == w && photoH == h) {
                memcpy(o, img + (y * w + x) * 4, 4);
            } else {
                for (int c = 0; c < 4; c++)
                    o[c] = (unsigned char) (sample(img, h, w, (x + 0.5f) * w / photoW - 0.5f,
                                                   (y + 0.5f) * h / photoH - 0.5f, c) + 0.5f);
            }
        }
    for (int y = 0; y < N; y++)
        for (int x = 0; x < N; x++)
            for (int c = 0; c < 3; c++)
                nnInput[(y * N + x) * 3 + c] = sample(img, h, w, (x + 0.5f) * w / N - 0.5f,
                                                      (y + 0.5f) * h / N - 0.5f, c) / 255.0f;
    jfloatArray out = (*env)->NewFloatArray(env, N * N * 3);
    if (out != NULL) (*env)->SetFloatArrayRegion(env, out, 0, N * N * 3, nnInput);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, array, src, JNI_ABORT);
    return out;
}

/* The second model input: the first input weighted by the first pass's pet channel, so the
 * second pass sees the pet alone. */
JNIEXPORT jfloatArray JNICALL
Java_com_renmelor_dancingpet2_activity_EditPhotoActivity_prepareImgForNNsecond(JNIEnv *env,
        jobject thiz, jfloatArray array) {
    if ((*env)->GetArrayLength(env, array) < N * N * OUT_CH) return NULL;
    static float res[N * N * OUT_CH], next[N * N * 3];
    (*env)->GetFloatArrayRegion(env, array, 0, N * N * OUT_CH, res);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < N * N; i++)
        for (int c = 0; c < 3; c++)
            next[i * 3 + c] = nnInput[i * 3 + c] * clamp01(res[i * OUT_CH]);
    jfloatArray out = (*env)->NewFloatArray(env, N * N * 3);
    if (out != NULL) (*env)->SetFloatArrayRegion(env, out, 0, N * N * 3, next);
    pthread_mutex_unlock(&lock);
    return out;
}

/* Keeps the model's output as the pet's masks on the square: the cut-out mask over the photo
 * alone, the smooth body and head weights blurred and reaching past it. */
JNIEXPORT void JNICALL
Java_com_renmelor_dancingpet2_activity_EditPhotoActivity_processResultNN(JNIEnv *env, jobject thiz,
        jfloatArray array) {
    if (photoW == 0 || (*env)->GetArrayLength(env, array) < N * N * OUT_CH) return;
    static float res[N * N * OUT_CH], petGrid[N * N], headGrid[N * N], petSmooth[N * N];
    (*env)->GetFloatArrayRegion(env, array, 0, N * N * OUT_CH, res);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < N * N; i++) {
        petGrid[i] = clamp01(res[i * OUT_CH]);
        headGrid[i] = fminf(clamp01(res[i * OUT_CH + 1]), petGrid[i]);
    }
    memcpy(petSmooth, petGrid, sizeof(petSmooth));
    blurGrid(petSmooth);
    blurGrid(headGrid);
    for (int y = 0; y < S; y++)
        for (int x = 0; x < S; x++) {
            float gx = (x - offX + 0.5f) * N / photoW - 0.5f, gy = (y - offY + 0.5f) * N / photoH - 0.5f;
            int inside = x >= offX && x < offX + photoW && y >= offY && y < offY + photoH;
            pet[y * S + x] = inside ? (unsigned char) (sampleGrid(petGrid, gx, gy) * 255 + 0.5f) : 0;
            wpet[y * S + x] = (unsigned char) (sampleGrid(petSmooth, gx, gy) * 255 + 0.5f);
            whead[y * S + x] = (unsigned char) (sampleGrid(headGrid, gx, gy) * 255 + 0.5f);
        }
    findPetRows();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_renmelor_dancingpet2_activity_EditPhotoActivity_transformCurImage(JNIEnv *env, jobject thiz,
        jint mode) {
    pthread_mutex_lock(&lock);
    transformAll(mode);
    pthread_mutex_unlock(&lock);
}

/* Transforms the kept photo and masks by mode, then returns the 1028x1028 photo cut out by the
 * pet mask over the background (h x w) stretched to the square. */
JNIEXPORT jbyteArray JNICALL
Java_com_renmelor_dancingpet2_activity_EditPhotoActivity_replaceBG(JNIEnv *env, jobject thiz,
        jbyteArray array, jint h, jint w, jint mode) {
    if (h <= 0 || w <= 0 || (*env)->GetArrayLength(env, array) < (jsize) h * w * 4) return NULL;
    jbyte *src = (*env)->GetByteArrayElements(env, array, NULL);
    const unsigned char *bg = (const unsigned char *) src;
    pthread_mutex_lock(&lock);
    transformAll(mode);
    for (int y = 0; y < S; y++)
        for (int x = 0; x < S; x++) {
            unsigned char *o = frame + (y * S + x) * 4;
            const unsigned char *p = photo + (y * S + x) * 4;
            int m = pet[y * S + x];
            for (int c = 0; c < 4; c++) {
                float b = w == S && h == S ? bg[(y * S + x) * 4 + c]
                        : sample(bg, h, w, (x + 0.5f) * w / S - 0.5f, (y + 0.5f) * h / S - 0.5f, c);
                o[c] = (unsigned char) ((p[c] * m + b * (255 - m)) / 255.0f + 0.5f);
            }
        }
    jbyteArray out = (*env)->NewByteArray(env, S * S * 4);
    if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, S * S * 4, (jbyte *) frame);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, array, src, JNI_ABORT);
    return out;
}

/* The live frame: time runs from the first call, and restarts from the still pose when restart
 * (a changed toggle) is set. Calls are spaced at least FRAME_NS apart. */
JNIEXPORT jbyteArray JNICALL
Java_com_renmelor_dancingpet2_activity_EditPhotoActivity_dance(JNIEnv *env, jobject thiz,
        jbyteArray input1, jint h1, jint w1, jbyteArray input2, jint h2, jint w2, jint action1,
        jint action2, jboolean restart) {
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    if (started) {
        long wait = FRAME_NS - ((now.tv_sec - lastFrame.tv_sec) * 1000000000L + now.tv_nsec - lastFrame.tv_nsec);
        if (wait > 0 && wait <= FRAME_NS) {
            struct timespec d = {0, wait};
            nanosleep(&d, NULL);
            clock_gettime(CLOCK_MONOTONIC, &now);
        }
    }
    if (!started || restart) {
        start = now;
        started = 1;
    }
    lastFrame = now;
    double elapsed = (now.tv_sec - start.tv_sec) + (now.tv_nsec - start.tv_nsec) / 1e9;
    float t = (float) fmod(elapsed / PERIOD, 1.0);
    return danceCommon(env, input1, h1, w1, input2, h2, w2, action1, action2, t);
}

JNIEXPORT jbyteArray JNICALL
Java_com_renmelor_dancingpet2_activity_EditPhotoActivity_danceFixTime(JNIEnv *env, jobject thiz,
        jbyteArray input1, jint h1, jint w1, jbyteArray input2, jint h2, jint w2, jint action1,
        jint action2, jfloat fixed_time) {
    return danceCommon(env, input1, h1, w1, input2, h2, w2, action1, action2,
                       fixed_time - floorf(fixed_time));
}
