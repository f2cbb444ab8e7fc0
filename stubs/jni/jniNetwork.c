/*
 * libjniNetwork: small working replacement for the native network library that
 * com.renvevel.aiproforcloud.networklibrary.LibNetwork loads, written from its callers (LibNetwork,
 * RemoteManager). It binds every native method of LibNetwork (Java_... names), connects over TCP to
 * the numeric address StartNetwork is given and talks this link protocol (the cloud stand-in is the
 * server side):
 *
 *   TCP; each header line is UTF-8 text ending in '\n'; payload bytes follow a header where said.
 *   C->S  "HELLO <clientId>"                        S->C "LOGIN <n>"  (n as CallbackLoginStatus: 1 ok,
 *                                                   2 account not registered)
 *   C->S  "UPLOAD <taskId> <size> <name>", then a line "<lon>", a line "<lat>", then <size> bytes of the
 *         file (name = the file name without directories; lon/lat are the two strings UploadFile got
 *         as its 2nd and 3rd arguments, "-" when empty)      S->C "UPLOADED <resourceId>" or "FAILED <reason>"
 *   C->S  "SHARE <type> <namesLen> <descLen>", then namesLen bytes (the strJSON argument: comma-separated
 *         file paths) then descLen bytes (the byte[] argument: the description)     S->C "SHARED <n>" (1 ok)
 *   C->S  "BYE" (no reply; both close)
 *
 * One worker thread per started link (attached to the JVM) does all the talking and all the callbacks:
 * CallbackStartNetwork once connected, then CallbackLoginStatus(n) (a failed connect gives
 * CallbackFailue(0, 3, "", "") and CallbackLoginStatus(0)); queued uploads and shares one at a time;
 * per upload CallbackUploadFile(name, taskId, percent, "0", lon, lat) while sending, then 100 with the
 * resource id and CallbackSendFileFinish(name) (name as in the UPLOAD line; RemoteManager keeps it in
 * the FileUpload table, whose other users key by the bare file name). A share first sends each of its
 * files as an UPLOAD with task 6 (the cloud keeps one copy per name), reporting
 * CallbackUploadFile(name, 6, percent below 100, "0", null, null), then the SHARE line; a finished share
 * gives CallbackUploadFile(names, 6, 100, "0", null, null), the type-6 completion on which RemoteManager
 * closes its share dialog without counting or recording an upload, then CallbackShareFile(1); a share
 * whose file can't be opened or sent, or that is refused, gives CallbackShareFile(0) alone. In an upload
 * a file that can't be opened gives CallbackFailue(7, 1, path, ""), a FAILED reply
 * CallbackFailue(7, 4, name, reason); a lost link ends the worker with CallbackStopNetwork.
 * CancleCurrentFile stops the file being sent: the protocol has no way to break off a payload, so the
 * link is closed and opened again. StopNetwork sends BYE, closes and calls CallbackStopNetwork before
 * it returns. Function codes are RemoteManager.CallBackFail ordinals. The int methods return 0 for
 * success, negative for failure.
 *
 * Built by the pom with:
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o target/native/libjniNetwork.so stubs/jni/jniNetwork.c -lpthread
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <unistd.h>
#include <fcntl.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>

#define FN_STARTNETWORK 0
#define FN_UPLOADFILE 7
#define REASON_TIMEOUT 0
#define REASON_OPEN 1
#define REASON_CONNECT 3
#define REASON_REFUSED 4
#define IO_TIMEOUT_S 30
#define CHUNK 65536

#define LOG(...) do { if (g_log) { fprintf(stderr, "jniNetwork: " __VA_ARGS__); fputc('\n', stderr); } } while (0)

enum { JOB_UPLOAD, JOB_SHARE };
enum { J_DONE, J_ABORTED, J_LOST };
#define SEND_OPEN (-3)
#define SEND_HALT (-4)

typedef struct job {
	struct job *next;
	int kind, task;
	char *path, *lon, *lat;          /* upload, UTF-8 */
	char *names, *desc;              /* share */
	jsize namesLen, descLen;
	jstring jpath, jlon, jlat;       /* global refs, handed back to the callbacks */
} job;

typedef struct session {
	char *host, *client;
	int port, fd, stop, cancel, done, waiter;
	job *head, *tail, *cur;
	pthread_cond_t cond;
	pthread_t thread;
} session;

static JavaVM *g_vm;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static session *g_sess;
static jobject g_cb;
static int g_log;
static char *g_host, *g_client;  /* what the last StartNetwork got, for reStart */
static int g_port;
static jclass g_string;
static jmethodID g_strInit, g_getBytes;
static jstring g_utf8;

/* ---- JNI helpers ---- */

static void clear_exc(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* A Java string as UTF-8 (malloc'd, NUL-terminated); NULL for null. */
static char *utf8(JNIEnv *env, jstring s, jsize *len)
{
	jbyteArray b;
	jsize n;
	char *p;
	if (!s)
		return NULL;
	b = (*env)->CallObjectMethod(env, s, g_getBytes, g_utf8);
	if ((*env)->ExceptionCheck(env) || !b) {
		clear_exc(env);
		return NULL;
	}
	n = (*env)->GetArrayLength(env, b);
	p = malloc(n + 1);
	(*env)->GetByteArrayRegion(env, b, 0, n, (jbyte *)p);
	p[n] = 0;
	(*env)->DeleteLocalRef(env, b);
	if (len)
		*len = n;
	return p;
}

static jstring jstr(JNIEnv *env, const char *p)
{
	jsize n = (jsize)strlen(p);
	jbyteArray b = (*env)->NewByteArray(env, n);
	jstring s;
	(*env)->SetByteArrayRegion(env, b, 0, n, (const jbyte *)p);
	s = (*env)->NewObject(env, g_string, g_strInit, b, g_utf8);
	(*env)->DeleteLocalRef(env, b);
	return s;
}

/* Calls a void method of the Callback object, if one is set. */
static void cb_call(JNIEnv *env, const char *name, const char *sig, ...)
{
	jobject cb;
	jclass cls;
	jmethodID m;
	va_list ap;
	pthread_mutex_lock(&g_lock);
	cb = g_cb ? (*env)->NewLocalRef(env, g_cb) : NULL;
	pthread_mutex_unlock(&g_lock);
	LOG("%s", name);
	if (!cb)
		return;
	cls = (*env)->GetObjectClass(env, cb);
	m = (*env)->GetMethodID(env, cls, name, sig);
	if (m) {
		va_start(ap, sig);
		(*env)->CallVoidMethodV(env, cb, m, ap);
		va_end(ap);
	}
	clear_exc(env);
	(*env)->DeleteLocalRef(env, cls);
	(*env)->DeleteLocalRef(env, cb);
}

static void failue(JNIEnv *env, int fn, int reason, jstring file, const char *p2)
{
	jstring empty = jstr(env, "");
	jstring param = jstr(env, p2);
	cb_call(env, "CallbackFailue", "(IILjava/lang/String;Ljava/lang/String;)V", fn, reason, file ? file : empty, param);
	(*env)->DeleteLocalRef(env, param);
	(*env)->DeleteLocalRef(env, empty);
}

static void free_job(JNIEnv *env, job *j)
{
	if (j->jpath)
		(*env)->DeleteGlobalRef(env, j->jpath);
	if (j->jlon)
		(*env)->DeleteGlobalRef(env, j->jlon);
	if (j->jlat)
		(*env)->DeleteGlobalRef(env, j->jlat);
	free(j->path);
	free(j->lon);
	free(j->lat);
	free(j->names);
	free(j->desc);
	free(j);
}

static void free_jobs(JNIEnv *env, job *j)
{
	job *next;
	for (; j; j = next) {
		next = j->next;
		free_job(env, j);
	}
}

/* ---- link ---- */

static int send_all(int fd, const char *p, size_t n)
{
	while (n > 0) {
		ssize_t k = send(fd, p, n, MSG_NOSIGNAL);
		if (k < 0 && errno == EINTR)
			continue;
		if (k <= 0)
			return -1;
		p += k;
		n -= (size_t)k;
	}
	return 0;
}

/* Reads one reply line without its '\n': its length, -1 on a closed or broken link, -2 on timeout. */
static int read_line(int fd, char *buf, int cap)
{
	int n = 0;
	for (;;) {
		char c;
		ssize_t k = recv(fd, &c, 1, 0);
		if (k < 0 && errno == EINTR)
			continue;
		if (k < 0 && (errno == EAGAIN || errno == EWOULDBLOCK))
			return -2;
		if (k <= 0)
			return -1;
		if (c == '\n')
			break;
		if (n < cap - 1)
			buf[n++] = c;
	}
	if (n > 0 && buf[n - 1] == '\r')
		n--;
	buf[n] = 0;
	return n;
}

static int open_link(const char *host, int port)
{
	struct addrinfo hints, *ai, *p;
	struct timeval tv = { IO_TIMEOUT_S, 0 };
	char ps[16];
	int fd = -1;
	memset(&hints, 0, sizeof hints);
	hints.ai_socktype = SOCK_STREAM;
	hints.ai_flags = AI_NUMERICHOST | AI_NUMERICSERV;
	snprintf(ps, sizeof ps, "%d", port);
	if (getaddrinfo(host, ps, &hints, &ai) != 0)
		return -1;
	for (p = ai; p; p = p->ai_next) {
		fd = socket(p->ai_family, p->ai_socktype, p->ai_protocol);
		if (fd < 0)
			continue;
		setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
		setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
		if (connect(fd, p->ai_addr, p->ai_addrlen) == 0)
			break;
		close(fd);
		fd = -1;
	}
	freeaddrinfo(ai);
	return fd;
}

static int stopping(session *s)
{
	int r;
	pthread_mutex_lock(&g_lock);
	r = s->stop;
	pthread_mutex_unlock(&g_lock);
	return r;
}

static void link_down(session *s)
{
	int fd;
	pthread_mutex_lock(&g_lock);
	fd = s->fd;
	s->fd = -1;
	pthread_mutex_unlock(&g_lock);
	if (fd >= 0)
		close(fd);
}

/* Connects and logs in; report = 0 for the quiet reconnect after a cancelled file. */
static int link_up(JNIEnv *env, session *s, int report)
{
	char line[128];
	char *hello;
	int n = 0, fd = open_link(s->host, s->port);
	if (fd < 0) {
		LOG("connect %s:%d failed", s->host, s->port);
		if (report && !stopping(s)) {
			failue(env, FN_STARTNETWORK, REASON_CONNECT, NULL, "");
			cb_call(env, "CallbackLoginStatus", "(I)V", 0);
		}
		return -1;
	}
	pthread_mutex_lock(&g_lock);
	s->fd = fd;
	pthread_mutex_unlock(&g_lock);
	if (report)
		cb_call(env, "CallbackStartNetwork", "()V");
	hello = malloc(strlen(s->client) + 8);
	sprintf(hello, "HELLO %s\n", s->client);
	if (send_all(fd, hello, strlen(hello)) == 0 && read_line(fd, line, sizeof line) >= 0)
		sscanf(line, "LOGIN %d", &n);
	free(hello);
	if (report || n != 1)
		cb_call(env, "CallbackLoginStatus", "(I)V", n);
	if (n != 1) {
		send_all(fd, "BYE\n", 4);
		link_down(s);
		return -1;
	}
	return 0;
}

/* ---- jobs ---- */

static void progress(JNIEnv *env, job *j, jstring name, int pct, const char *resId)
{
	jstring id = jstr(env, resId);
	cb_call(env, "CallbackUploadFile", "(Ljava/lang/String;IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
			name, j->task, pct, id, j->jlon, j->jlat);
	(*env)->DeleteLocalRef(env, id);
}

static const char *base_name(const char *path)
{
	const char *b = strrchr(path, '/');
	return b ? b + 1 : path;
}

/* Sends the file at path as an UPLOAD with the job's task and position, reporting 0..99 percent under
 * name, and reads the reply into line: its length, SEND_OPEN for a file that can't be opened,
 * SEND_HALT when stopped or cancelled, -1 on a broken link, -2 on timeout. */
static int send_file(JNIEnv *env, session *s, job *j, const char *path, jstring name, char *line, int cap)
{
	struct stat st;
	char *hdr, *buf;
	const char *base = base_name(path);
	long long size, sent = 0;
	int r = 0, last = -1, k, f = open(path, O_RDONLY);
	if (f < 0 || fstat(f, &st) != 0 || !S_ISREG(st.st_mode)) {
		if (f >= 0)
			close(f);
		return SEND_OPEN;
	}
	size = st.st_size;
	hdr = malloc(strlen(base) + strlen(j->lon) + strlen(j->lat) + 64);
	sprintf(hdr, "UPLOAD %d %lld %s\n%s\n%s\n", j->task, size, base, *j->lon ? j->lon : "-", *j->lat ? j->lat : "-");
	r = send_all(s->fd, hdr, strlen(hdr));
	free(hdr);
	buf = malloc(CHUNK);
	while (r == 0 && sent < size) {
		int halt;
		pthread_mutex_lock(&g_lock);
		halt = s->stop || s->cancel;
		pthread_mutex_unlock(&g_lock);
		if (halt) {
			LOG("upload of %s broken off", path);
			free(buf);
			close(f);
			return SEND_HALT;
		}
		k = (int)read(f, buf, size - sent < CHUNK ? (size_t)(size - sent) : CHUNK);
		if (k <= 0 || send_all(s->fd, buf, (size_t)k) != 0)
			r = -1;
		else {
			sent += k;
			if ((int)(sent * 99 / size) != last)
				progress(env, j, name, last = (int)(sent * 99 / size), "0");
		}
	}
	free(buf);
	close(f);
	if (r == 0 && last != 99)
		progress(env, j, name, 99, "0");
	return r == 0 ? read_line(s->fd, line, cap) : r;
}

static int do_upload(JNIEnv *env, session *s, job *j)
{
	char line[256];
	jstring name = jstr(env, base_name(j->path));
	int r = send_file(env, s, j, j->path, name, line, sizeof line);
	if (r == SEND_OPEN) {
		failue(env, FN_UPLOADFILE, REASON_OPEN, j->jpath, "");
		return J_DONE;
	}
	if (r == SEND_HALT)
		return J_ABORTED;
	if (r >= 0 && strncmp(line, "UPLOADED ", 9) == 0) {
		progress(env, j, name, 100, line + 9);
		cb_call(env, "CallbackSendFileFinish", "(Ljava/lang/String;)V", name);
		return J_DONE;
	}
	if (r >= 0 && strncmp(line, "FAILED", 6) == 0) {
		failue(env, FN_UPLOADFILE, REASON_REFUSED, name, line[6] ? line + 7 : "");
		return J_DONE;
	}
	if (!stopping(s))
		failue(env, FN_UPLOADFILE, r == -2 ? REASON_TIMEOUT : REASON_CONNECT, name, "");
	return J_LOST;
}

/* Sends each named file (type-6 progress), then the SHARE line; a file that can't be sent or that the
 * cloud refuses ends the share unshared. */
static int do_share(JNIEnv *env, session *s, job *j)
{
	char hdr[64], line[256], *names = strdup(j->names), *p, *save = NULL;
	int flag = 0, r = 0, type = j->task;
	j->task = 6; /* the type of a share's sending and completion */
	for (p = strtok_r(names, ",", &save); p && r >= 0; p = strtok_r(NULL, ",", &save)) {
		jstring name = jstr(env, base_name(p));
		r = send_file(env, s, j, p, name, line, sizeof line);
		(*env)->DeleteLocalRef(env, name);
		if (r >= 0 && strncmp(line, "UPLOADED ", 9) != 0)
			r = SEND_OPEN; /* refused: the link stays */
	}
	free(names);
	if (r == SEND_HALT)
		return J_ABORTED;
	if (r >= 0) {
		snprintf(hdr, sizeof hdr, "SHARE %d %d %d\n", type, (int)j->namesLen, (int)j->descLen);
		r = send_all(s->fd, hdr, strlen(hdr)) == 0 && send_all(s->fd, j->names, j->namesLen) == 0
				&& send_all(s->fd, j->desc, j->descLen) == 0 && read_line(s->fd, line, sizeof line) >= 0
				&& sscanf(line, "SHARED %d", &flag) == 1 ? 0 : -1;
	}
	if (r >= 0 && flag == 1) {
		jstring all = jstr(env, j->names);
		progress(env, j, all, 100, "0");
		(*env)->DeleteLocalRef(env, all);
	}
	cb_call(env, "CallbackShareFile", "(I)V", r >= 0 ? flag : 0);
	return r >= 0 || r == SEND_OPEN ? J_DONE : J_LOST;
}

static void *worker(void *arg)
{
	session *s = arg;
	JNIEnv *env;
	JavaVMAttachArgs aa = { JNI_VERSION_1_6, "jniNetwork", NULL };
	job *j, *rest;
	int up, dirty = 0, waited;
	(*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, &aa);
	up = link_up(env, s, 1) == 0;
	while (up) {
		int r;
		pthread_mutex_lock(&g_lock);
		while (!s->stop && !s->head)
			pthread_cond_wait(&s->cond, &g_lock);
		if (s->stop) {
			pthread_mutex_unlock(&g_lock);
			break;
		}
		j = s->head;
		s->head = j->next;
		if (!s->head)
			s->tail = NULL;
		s->cur = j;
		s->cancel = 0;
		pthread_mutex_unlock(&g_lock);
		(*env)->PushLocalFrame(env, 32);
		r = j->kind == JOB_UPLOAD ? do_upload(env, s, j) : do_share(env, s, j);
		(*env)->PopLocalFrame(env, NULL);
		pthread_mutex_lock(&g_lock);
		s->cur = NULL;
		pthread_mutex_unlock(&g_lock);
		free_job(env, j);
		if (r == J_ABORTED) {
			link_down(s);
			if (stopping(s) || link_up(env, s, 0) != 0)
				r = J_LOST;
		}
		if (r == J_LOST) {
			dirty = 1;
			break;
		}
	}
	if (up && !dirty)
		send_all(s->fd, "BYE\n", 4);
	link_down(s);
	pthread_mutex_lock(&g_lock);
	if (g_sess == s)
		g_sess = NULL;
	rest = s->head;
	s->head = s->tail = NULL;
	pthread_mutex_unlock(&g_lock);
	free_jobs(env, rest);
	if (up || stopping(s))
		cb_call(env, "CallbackStopNetwork", "()V");
	pthread_mutex_lock(&g_lock);
	s->done = 1;
	waited = s->waiter;
	pthread_cond_broadcast(&s->cond);
	pthread_mutex_unlock(&g_lock);
	if (!waited) {
		pthread_cond_destroy(&s->cond);
		free(s->host);
		free(s->client);
		free(s);
	}
	(*g_vm)->DetachCurrentThread(g_vm);
	return NULL;
}

static int start(const char *host, const char *client, int port)
{
	session *s;
	pthread_attr_t attr;
	int r = 0;
	pthread_mutex_lock(&g_lock);
	if (g_sess) {
		pthread_mutex_unlock(&g_lock);
		return -2;
	}
	s = calloc(1, sizeof *s);
	s->host = strdup(host);
	s->client = strdup(client);
	s->port = port;
	s->fd = -1;
	pthread_cond_init(&s->cond, NULL);
	pthread_attr_init(&attr);
	pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
	if (pthread_create(&s->thread, &attr, worker, s) != 0) {
		pthread_cond_destroy(&s->cond);
		free(s->host);
		free(s->client);
		free(s);
		r = -3;
	} else
		g_sess = s;
	pthread_attr_destroy(&attr);
	pthread_mutex_unlock(&g_lock);
	return r;
}

static int stop(void)
{
	session *s;
	int own;
	pthread_mutex_lock(&g_lock);
	s = g_sess;
	if (!s) {
		pthread_mutex_unlock(&g_lock);
		return -1;
	}
	g_sess = NULL;
	s->stop = 1;
	own = pthread_equal(s->thread, pthread_self());
	s->waiter = !own;
	pthread_cond_broadcast(&s->cond);
	if (own) {
		pthread_mutex_unlock(&g_lock);
		return 0;
	}
	while (!s->done)
		pthread_cond_wait(&s->cond, &g_lock);
	pthread_mutex_unlock(&g_lock);
	pthread_cond_destroy(&s->cond);
	free(s->host);
	free(s->client);
	free(s);
	return 0;
}

static int queue(JNIEnv *env, job *j)
{
	pthread_mutex_lock(&g_lock);
	if (!g_sess) {
		pthread_mutex_unlock(&g_lock);
		free_job(env, j);
		return -1;
	}
	if (g_sess->tail)
		g_sess->tail->next = j;
	else
		g_sess->head = j;
	g_sess->tail = j;
	pthread_cond_broadcast(&g_sess->cond);
	pthread_mutex_unlock(&g_lock);
	return 0;
}

/* ---- native methods of LibNetwork ---- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	g_vm = vm;
	return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_native_1init(JNIEnv *env, jclass cls)
{
	jclass c = (*env)->FindClass(env, "java/lang/String");
	jstring u = (*env)->NewStringUTF(env, "UTF-8");
	g_string = (*env)->NewGlobalRef(env, c);
	g_utf8 = (*env)->NewGlobalRef(env, u);
	g_strInit = (*env)->GetMethodID(env, c, "<init>", "([BLjava/lang/String;)V");
	g_getBytes = (*env)->GetMethodID(env, c, "getBytes", "(Ljava/lang/String;)[B");
	(*env)->DeleteLocalRef(env, u);
	(*env)->DeleteLocalRef(env, c);
}

JNIEXPORT void JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_setCallbackObject(JNIEnv *env, jobject self, jobject cb)
{
	pthread_mutex_lock(&g_lock);
	if (g_cb)
		(*env)->DeleteGlobalRef(env, g_cb);
	g_cb = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jint JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_StartNetwork(JNIEnv *env, jobject self,
		jstring server, jstring clientId, jshort port)
{
	char *h = utf8(env, server, NULL), *c = utf8(env, clientId, NULL);
	int r = -1;
	if (h && c) {
		LOG("StartNetwork %s:%d as %s", h, (unsigned short)port, c);
		pthread_mutex_lock(&g_lock);
		free(g_host);
		free(g_client);
		g_host = strdup(h);
		g_client = strdup(c);
		g_port = (unsigned short)port;
		pthread_mutex_unlock(&g_lock);
		r = start(h, c, (unsigned short)port);
	}
	free(h);
	free(c);
	return r;
}

JNIEXPORT jint JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_reStart(JNIEnv *env, jobject self)
{
	char *h, *c;
	int r, port;
	pthread_mutex_lock(&g_lock);
	h = g_host ? strdup(g_host) : NULL;
	c = g_client ? strdup(g_client) : NULL;
	port = g_port;
	pthread_mutex_unlock(&g_lock);
	if (!h || !c) {
		free(h);
		free(c);
		return -1;
	}
	stop();
	r = start(h, c, port);
	free(h);
	free(c);
	return r;
}

JNIEXPORT jint JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_StopNetwork(JNIEnv *env, jobject self)
{
	return stop();
}

JNIEXPORT jint JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_OpenOrCloseLog(JNIEnv *env, jobject self, jint flag)
{
	g_log = flag != 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_CancleCurrentFile(JNIEnv *env, jobject self, jstring fileName)
{
	char *name = utf8(env, fileName, NULL);
	int r = -1;
	pthread_mutex_lock(&g_lock);
	if (g_sess && g_sess->cur && g_sess->cur->kind == JOB_UPLOAD
			&& (!name || !*name || strcmp(name, g_sess->cur->path) == 0)) {
		g_sess->cancel = 1;
		r = 0;
	}
	pthread_mutex_unlock(&g_lock);
	free(name);
	return r;
}

JNIEXPORT jint JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_CancleUpload(JNIEnv *env, jobject self)
{
	job *j, **p, *gone = NULL;
	pthread_mutex_lock(&g_lock);
	if (!g_sess) {
		pthread_mutex_unlock(&g_lock);
		return -1;
	}
	for (p = &g_sess->head; (j = *p);) {
		if (j->kind == JOB_UPLOAD) {
			*p = j->next;
			j->next = gone;
			gone = j;
		} else {
			g_sess->tail = j;
			p = &j->next;
		}
	}
	if (!g_sess->head)
		g_sess->tail = NULL;
	pthread_mutex_unlock(&g_lock);
	free_jobs(env, gone);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_ShareFile(JNIEnv *env, jobject self,
		jstring json, jbyteArray desc, jint type)
{
	job *j = calloc(1, sizeof *j);
	j->kind = JOB_SHARE;
	j->task = type;
	j->names = utf8(env, json, &j->namesLen);
	if (!j->names)
		j->names = strdup("");
	j->lon = strdup("");
	j->lat = strdup("");
	j->descLen = desc ? (*env)->GetArrayLength(env, desc) : 0;
	j->desc = malloc(j->descLen + 1);
	if (desc)
		(*env)->GetByteArrayRegion(env, desc, 0, j->descLen, (jbyte *)j->desc);
	return queue(env, j);
}

JNIEXPORT jint JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_UploadFile(JNIEnv *env, jobject self,
		jstring fileName, jstring lon, jstring lat, jint taskId)
{
	job *j;
	if (!fileName)
		return -1;
	j = calloc(1, sizeof *j);
	j->kind = JOB_UPLOAD;
	j->task = taskId;
	j->path = utf8(env, fileName, NULL);
	j->lon = lon ? utf8(env, lon, NULL) : strdup("");
	j->lat = lat ? utf8(env, lat, NULL) : strdup("");
	j->jpath = (*env)->NewGlobalRef(env, fileName);
	j->jlon = lon ? (*env)->NewGlobalRef(env, lon) : NULL;
	j->jlat = lat ? (*env)->NewGlobalRef(env, lat) : NULL;
	if (!j->path || !j->lon || !j->lat) {
		free_job(env, j);
		return -1;
	}
	LOG("UploadFile %s", j->path);
	return queue(env, j);
}
