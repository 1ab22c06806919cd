/*
 * Map key for a registered listener that pairs a target object with a string tag.
 */
package app.common;

public final class ListenerKey {
   public final Object target;
   public final String tag;

   public ListenerKey(Object target, String tag) {
      this.target = target;
      this.tag = tag;
   }

   // Targets are compared by identity, tags by value
   public final boolean equals(Object other) {
      boolean result = true;
      if (this != other) {
         if (!(other instanceof ListenerKey)) {
            result = false;
         } else {
            ListenerKey key = (ListenerKey)other;
            if (this.target != key.target || !this.tag.equals(key.tag)) {
               result = false;
            }
         }
      }

      return result;
   }

   /**
    * Mixes the target's identity hash with the tag's hash so that it agrees with equals. A null
    * tag makes both this method and equals throw NullPointerException.
    */
   public final int hashCode() {
      int identity = System.identityHashCode(this.target);
      return this.tag.hashCode() + identity * 31;
   }
}
