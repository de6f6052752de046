/* Stand-in for libmangofun, the product's own native library (not to be had): only the native
 * methods that the jobs reach, written from what their Java callers need. */
#include <jni.h>
