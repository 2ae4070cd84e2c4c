/*
 * A resizable list that accepts any objects, including null, using ArrayList's behaviour
 * unchanged.
 */
package app.collections

import java.util.ArrayList

class ObjectArrayList : ArrayList<Any?>()
