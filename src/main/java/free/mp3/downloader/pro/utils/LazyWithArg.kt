/*
 * Builds one value, from the argument of the first getInstance call, and returns it to every later
 * call whatever its argument; the volatile read plus the synchronized re-check stop concurrent
 * first calls from building twice.
 */
package free.mp3.downloader.pro.utils

open class LazyWithArg<T, A>(creator: (A) -> T) {

  private var creator: ((A) -> T)? = creator

  @Volatile private var cachedValue: T? = null

  fun getInstance(arg: A): T {
    val inst = cachedValue
    if (inst != null) {
      return inst
    }
    return synchronized(this) {
      val inst2 = cachedValue
      if (inst2 != null) {
        inst2
      } else {
        cachedValue = creator!!.invoke(arg)
        // The creator is dropped after use so whatever it captured can be collected.
        creator = null
        cachedValue as T
      }
    }
  }
}
