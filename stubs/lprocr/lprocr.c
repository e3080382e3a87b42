/*
 * Stand-in for the vendor's libLPROCR ANPR engine (JNI library behind com.dalrato.alpr.LPROCR).
 * The reading is handed on to Tesseract (Debian libtesseract + tesseract-ocr-eng): the picture is
 * turned to 8-bit grey, cut down to the dark marks on it (frames left out), scaled to a text height
 * Tesseract reads well and read as one line restricted to A-Z, 0-9 and '-'. The letters/digits read,
 * with look-alikes mended where the plate layout of the type wants a letter or a digit, go to strLPR
 * as ASCII (at most 19 bytes, the rest zero); strLPR[0] stays 0 when fewer than two were read.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <tesseract/capi.h>

static TessBaseAPI *api;

JNIEXPORT jboolean JNICALL Java_com_dalrato_alpr_LPROCR_HOCREngineInit(JNIEnv *env, jobject self,
        jbyteArray d1, jint n1, jbyteArray d2, jint n2, jbyteArray d3, jint n3, jbyteArray d4, jint n4)
{
    if (api) return JNI_TRUE;
    api = TessBaseAPICreate();
    if (TessBaseAPIInit3(api, NULL, "eng") != 0) { TessBaseAPIDelete(api); api = NULL; return JNI_FALSE; }
    TessBaseAPISetVariable(api, "tessedit_char_whitelist", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-");
    TessBaseAPISetVariable(api, "load_system_dawg", "0");
    TessBaseAPISetVariable(api, "load_freq_dawg", "0");
    TessBaseAPISetPageSegMode(api, PSM_SINGLE_LINE);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_dalrato_alpr_LPROCR_HOCREngineRelease(JNIEnv *env, jobject self)
{
    if (!api) return;
    TessBaseAPIEnd(api);
    TessBaseAPIDelete(api);
    api = NULL;
}

/* Otsu threshold of a grey picture; *contrast gets the gap between the means of its two sides */
static int otsu(const unsigned char *g, int n, int *contrast)
{
    long hist[256] = {0}, sum = 0, sumB = 0, wB = 0;
    int i, best = 128;
    double max = -1;
    for (i = 0; i < n; i++) hist[g[i]]++;
    for (i = 0; i < 256; i++) sum += (long)i * hist[i];
    *contrast = 0;
    for (i = 0; i < 256; i++) {
        long wF;
        double mB, mF, between;
        wB += hist[i];
        if (!wB) continue;
        wF = n - wB;
        if (!wF) break;
        sumB += (long)i * hist[i];
        mB = (double)sumB / wB;
        mF = (double)(sum - sumB) / wF;
        between = (double)wB * wF * (mB - mF) * (mB - mF);
        if (between > max) { max = between; best = i; *contrast = (int)(mF - mB); }
    }
    return best;
}

/* puts r into layout lay (L letter, D digit) as cand, swapping look-alikes; returns the swaps, 99 if it can't */
static int layout(const char *r, const char *lay, char *cand)
{
    static const char l2d[] = "OQDILZSGB", l2dTo[] = "000112568", d2l[] = "012568", d2lTo[] = "OIZSGB";
    int i, swaps = 0;
    if (strlen(r) != strlen(lay)) return 99;
    for (i = 0; r[i]; i++) {
        int digit = r[i] >= '0' && r[i] <= '9';
        const char *p;
        cand[i] = r[i];
        if ((lay[i] == 'D') == digit) continue;
        p = strchr(digit ? d2l : l2d, r[i]);
        if (!p) return 99;
        cand[i] = digit ? d2lTo[p - d2l] : l2dTo[p - l2d];
        swaps++;
    }
    cand[i] = 0;
    return swaps;
}

/*
 * Fits the reading to a plate of the given type: Irish (0) 2-3 digits, 1-2 letters, 1-6 digits;
 * UK (1) AB12CDE. Returns 1 when it fits (r is then mended), 0 when it does not (r unchanged).
 */
static int fit(char *r, int type)
{
    char best[20], cand[20], lay[20];
    int n = strlen(r), d, l, i, swaps, least = 99;
    if (type == 1) least = layout(r, "LLDDLLL", best);
    else
        for (d = 2; d <= 3; d++)
            for (l = 1; l <= 2 && d + l < n && n - d - l <= 6; l++) {
                for (i = 0; i < n; i++) lay[i] = i < d || i >= d + l ? 'D' : 'L';
                lay[n] = 0;
                if ((swaps = layout(r, lay, cand)) < least) { least = swaps; strcpy(best, cand); }
            }
    if (least == 99) return 0;
    strcpy(r, best);
    return 1;
}

/* reads the text of g (box x0,y0 cw x ch, pixels with ink[] 2 left out) scaled to th pixels high into out */
static int readAt(const unsigned char *g, const unsigned char *ink, int w, int x0, int y0, int cw, int ch, int th,
                  char *out)
{
    int tw = (int)((long)cw * th / ch), m = th / 2, W = tw + 2 * m, H = th + 2 * m, x, y, n = 0;
    unsigned char *img = malloc((size_t)W * H);
    char *txt, *p;
    if (!img) return 0;
    memset(img, 255, (size_t)W * H);
    for (y = 0; y < th; y++)
        for (x = 0; x < tw; x++) {
            int i = (y0 + (int)((long)y * ch / th)) * w + x0 + (int)((long)x * cw / tw);
            img[(y + m) * W + x + m] = ink[i] == 2 ? 255 : g[i];
        }
    TessBaseAPISetImage(api, img, W, H, 1, W);
    TessBaseAPISetSourceResolution(api, 300);
    txt = TessBaseAPIGetUTF8Text(api);
    free(img);
    if (txt) {
        for (p = txt; *p && n < 19; p++) {
            char c = *p;
            if (c >= 'a' && c <= 'z') c -= 32;
            if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) out[n++] = c;
        }
        TessDeleteText(txt);
    }
    TessBaseAPIClear(api);
    out[n] = 0;
    return n;
}

/* reads the grey picture; out gets the plate characters, "" when none */
static void recog(const unsigned char *g, int w, int h, int type, char *out)
{
    static const int sizes[] = {30, 45, 20}; /* text heights tried, in pixels */
    int t, c, i, j, n = w * h, bw, x0 = w, y0 = h, x1 = -1, y1 = -1;
    unsigned char *ink;
    int *list;
    char r[20];

    out[0] = 0;
    if (!api || w < 8 || h < 8) return;
    /* dark marks (text is taken as darker than the plate) and the box round them */
    t = otsu(g, n, &c);
    if (c < 48) return;
    ink = malloc(n);
    list = malloc(sizeof(int) * n);
    if (!ink || !list) { free(ink); free(list); return; }
    for (i = 0; i < n; i++)
        if ((ink[i] = g[i] <= t)) {
            if (i % w < x0) x0 = i % w;
            if (i % w > x1) x1 = i % w;
            if (i / w < y0) y0 = i / w;
            y1 = i / w;
        }
    /* a blot wider than 60% of that box is a frame or a bar, not a character: left out (2) */
    bw = x1 - x0 + 1;
    x0 = w; y0 = h; x1 = y1 = -1;
    for (i = 0; i < n; i++) {
        int len = 1, a = w, b = -1, top = i / w, bot = top;
        if (ink[i] != 1) continue;
        list[0] = i;
        ink[i] = 3;
        for (j = 0; j < len; j++) {
            int p = list[j], x = p % w, y = p / w, k;
            int nb[4] = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
            if (x < a) a = x;
            if (x > b) b = x;
            if (y > bot) bot = y;
            for (k = 0; k < 4; k++)
                if (nb[k] >= 0 && ink[nb[k]] == 1) { ink[nb[k]] = 3; list[len++] = nb[k]; }
        }
        if (b - a + 1 > bw * 6 / 10) {
            for (j = 0; j < len; j++) ink[list[j]] = 2;
        } else {
            if (a < x0) x0 = a;
            if (b > x1) x1 = b;
            if (top < y0) y0 = top;
            if (bot > y1) y1 = bot;
        }
    }
    free(list);
    /* try a few scales until the reading has the layout of a plate */
    for (i = 0; x1 - x0 >= 6 && y1 - y0 >= 6 && i < 3; i++) {
        if (readAt(g, ink, w, x0, y0, x1 - x0 + 1, y1 - y0 + 1, sizes[i], r) < 2) continue;
        if (fit(r, type)) { strcpy(out, r); break; }
        if (!out[0]) strcpy(out, r);
    }
    free(ink);
}

static jboolean put(JNIEnv *env, jbyteArray strLPR, const char *res)
{
    jsize len = (*env)->GetArrayLength(env, strLPR), i;
    jbyte *b = (*env)->GetByteArrayElements(env, strLPR, NULL);
    size_t n = strlen(res);
    for (i = 0; i < len; i++) b[i] = (size_t)i < n && i < 19 ? res[i] : 0;
    (*env)->ReleaseByteArrayElements(env, strLPR, b, 0);
    return n ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_dalrato_alpr_LPROCR_HRecogLPRGrayImage(JNIEnv *env, jobject self,
        jbyteArray pbyImg, jint w, jint h, jint type, jbyteArray strLPR, jintArray pov)
{
    char res[20] = "";
    jbyte *g;
    if (w <= 0 || h <= 0 || (*env)->GetArrayLength(env, pbyImg) < w * h) return put(env, strLPR, "");
    g = (*env)->GetByteArrayElements(env, pbyImg, NULL);
    recog((const unsigned char *)g, w, h, type, res);
    (*env)->ReleaseByteArrayElements(env, pbyImg, g, JNI_ABORT);
    return put(env, strLPR, res);
}

JNIEXPORT jboolean JNICALL Java_com_dalrato_alpr_LPROCR_HRecogLPRBitmap(JNIEnv *env, jobject self,
        jobject bitmap, jint type, jbyteArray strLPR, jintArray pov)
{
    char res[20] = "";
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    int w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    jintArray px;
    jint *argb;
    unsigned char *g;
    int i;
    if (w <= 0 || h <= 0) return put(env, strLPR, "");
    px = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
                           px, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return JNI_FALSE;
    argb = (*env)->GetIntArrayElements(env, px, NULL);
    g = malloc((size_t)w * h);
    if (g) {
        for (i = 0; i < w * h; i++) {
            unsigned int c = (unsigned int)argb[i], a = c >> 24;
            /* luma; transparent pixels count as white */
            unsigned int l = (299 * ((c >> 16) & 255) + 587 * ((c >> 8) & 255) + 114 * (c & 255)) / 1000;
            g[i] = (unsigned char)((l * a + 255 * (255 - a)) / 255);
        }
        recog(g, w, h, type, res);
        free(g);
    }
    (*env)->ReleaseIntArrayElements(env, px, argb, JNI_ABORT);
    (*env)->DeleteLocalRef(env, px);
    return put(env, strLPR, res);
}
