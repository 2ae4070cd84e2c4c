/*
 * Holds four untyped slots that are filled according to the constructor used. Each method casts
 * the slots to the types it needs, so it must be called on a registry with the matching layout.
 * Kind 2 keeps a lock-guarded list of added fragments, plus maps of records and saved states keyed
 * by each fragment's u string. Kind 1 keeps a dependency map that putInOrder sorts. The
 * parent-and-evaluator constructor builds a chain of value scopes that is searched upward, and the
 * Throwable constructor records an exception together with its causes.
 */
package app.chat4;

import android.util.Log;
import android.util.SparseArray;
import androidx.appcompat.widget.p_2;
import androidx.fragment.app.e0_2;
import androidx.fragment.app.f0_2;
import androidx.fragment.app.o_2;
import androidx.fragment.app.z_2;
import app.crash.StackTraceTrimmer;
import app.settings.MedicationEntry;
import app.settings.StopSignal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Library lambdas that the decompiler merged into ConversationRegistry: they reach androidx
 * fragment, collection and coordinator-layout internals, constraint-layout's cache, Play services
 * measurement scopes and Crashlytics' trimmed throwables, and each library runs its own. Kept out of
 * the build (out-of-build.txt); the lines are moved unchanged.
 */
public class ConversationRegistryLibraryBranches {
public static class ConversationRegistry {
   public Object first;
   public Object second;
   public Object third;
   public Object fourth;

   public void addFragment(o_2 fragment) {
      // A duplicate throws IllegalStateException; only the add itself runs under the lock.
      if (((ArrayList) this.first).contains(fragment)) {
         throw new IllegalStateException("Fragment already added: " + fragment);
      }
      synchronized ((ArrayList) this.first) {
         ((ArrayList) this.first).add(fragment);
      }
      fragment.A = true;
   }

   public void addIfAbsent(Object node) {
      // The node is added with a null dependency list only when f returns a negative number for
      // it, so an existing entry keeps its list.
      if (((androidx.collection.d_2) this.second).f(node) < 0) {
         ((androidx.collection.d_2) this.second).put(node, null);
      }
   }

   public void removeNullValues() {
      ((HashMap) this.second).values().removeAll(Collections.singleton((Object) null));
   }

   // Depth-first visit that appends each node after its dependencies
   public void putInOrder(Object node, ArrayList outputList, HashSet processedKeys) {
      // Placed nodes are skipped, so a shared dependency appears once: if A needs B and C, and
      // both need D, the output is D, B, C, A.
      if (outputList.contains(node)) {
         return;
      }
      // processedKeys holds just the current path, so reaching a node already on it means a loop,
      // for example A needs B and B needs A.
      if (processedKeys.contains(node)) {
         throw new RuntimeException("This graph contains cyclic dependencies");
      }
      processedKeys.add(node);
      ArrayList deps = (ArrayList) ((androidx.collection.d_2) this.second).getOrDefault(node, (Object) null);
      if (deps != null) {
         int i = 0;

         for (int size = deps.size(); i < size; i++) {
            this.putInOrder(deps.get(i), outputList, processedKeys);
         }
      }

      // Leaving the path before appending lets later branches reach this node through the
      // outputList check rather than the cycle check.
      processedKeys.remove(node);
      outputList.add(node);
   }

   public o_2 getActiveFragment(String who) {
      f0_2 fr = (f0_2) ((HashMap) this.second).get(who);
      return fr != null ? fr.c : null;
   }

   public o_2 findFragmentByWho(String who) {
      for (f0_2 r : (Collection<f0_2>) ((HashMap) this.second).values()) {
         if (r != null) {
            o_2 f = r.c;
            // Otherwise the registry at f.K.c is searched recursively with the same key; who must
            // be non-null, since equals is called on it.
            if (!who.equals(f.u)) {
               f = f.K.c.findFragmentByWho(who);
            }

            if (f != null) {
               return f;
            }
         }
      }

      return null;
   }

   public List<f0_2> getActiveRecords() {
      ArrayList<f0_2> records = new ArrayList<>();
      Iterator iterator = ((HashMap) this.second).values().iterator();

      while (iterator.hasNext()) {
         f0_2 record = (f0_2) iterator.next();
         if (record != null) {
            records.add(record);
         }
      }

      return records;
   }

   public List<o_2> getActiveFragments() {
      ArrayList<o_2> fragments = new ArrayList<>();
      Iterator iterator = ((HashMap) this.second).values().iterator();

      while (iterator.hasNext()) {
         f0_2 record = (f0_2) iterator.next();
         // Unlike getActiveRecords, null slots left by makeInactive produce null entries, giving
         // one element per map value.
         if (record != null) {
            fragments.add(record.c);
         } else {
            fragments.add(null);
         }
      }

      return fragments;
   }

   public ArrayList getMap() {
      ArrayList list = (ArrayList) ((FluMapViewModel) this.first).getSavedList();
      return list == null ? new ArrayList<>() : list;
   }

   public f0_2 getRecord(String who) {
      return (f0_2) ((HashMap) this.second).get(who);
   }

   public List<o_2> getFragments() {
      // An empty list gives the shared immutable empty list; otherwise the result is a copy made
      // under the lock, which later adds and removes do not change.
      if (((ArrayList) this.first).isEmpty()) {
         return Collections.emptyList();
      }
      synchronized ((ArrayList) this.first) {
         return new ArrayList<>((ArrayList) this.first);
      }
   }

   public void makeActive(f0_2 record) {
      o_2 fragment = record.c;
      String who = fragment.u;
      // get returns null both for an absent key and for one that makeInactive set to null, so
      // either slot is filled; only a non-null record is kept.
      if (((HashMap) this.second).get(who) != null) {
         return;
      }
      ((HashMap) this.second).put(fragment.u, record);
      // With S set, fourth's d or g is called depending on R, and then S is cleared so this runs
      // once per setting.
      if (fragment.S) {
         if (fragment.R) {
            ((androidx.fragment.app.c0_2) this.fourth).d(fragment);
         } else {
            ((androidx.fragment.app.c0_2) this.fourth).g(fragment);
         }
         fragment.S = false;
      }
      if (z_2.P(2)) {
         Log.v("FragmentManager", "Added fragment to active set " + fragment);
      }
   }

   public void makeInactive(f0_2 record) {
      o_2 fragment = record.c;
      if (fragment.R) {
         ((androidx.fragment.app.c0_2) this.fourth).g(fragment);
      }
      // The key stays mapped to null, which removeNullValues can drop; logging happens only when a
      // record was there before.
      if ((f0_2) ((HashMap) this.second).put(fragment.u, null) == null) {
         return;
      }
      if (z_2.P(2)) {
         Log.v("FragmentManager", "Removed fragment from active set " + fragment);
      }
   }

   public void copyFragmentsTo(ArrayList captureList) {
      captureList.clear();
      ((FluMapViewModel) this.first).copyInto(captureList);
   }

   public void removeFragment(o_2 fragment) {
      synchronized ((ArrayList) this.first) {
         ((ArrayList) this.first).remove(fragment);
      }

      fragment.A = false;
   }

   public e0_2 setSavedState(String key, e0_2 initialStateRequest) {
      // A null request deletes the key; both branches return the previously kept value, or null.
      return initialStateRequest != null ? (e0_2) ((HashMap) this.third).put(key, initialStateRequest) : (e0_2) ((HashMap) this.third).remove(key);
   }

   public ConversationRegistry createChild() {
      // The child shares this evaluator and looks up missing values here through its parent slot.
      return new ConversationRegistry(this, (p_2) this.second);
   }

   public MedicationEntry evaluate(MedicationEntry event) {
      return ((p_2) this.second).E(this, event);
   }

   public MedicationEntry evaluateList(com.google.android.gms.internal.measurement.a_2 events) {
      MedicationEntry result = MedicationEntry.EMPTY;
      // An empty list returns MedicationEntry.EMPTY; otherwise the result is the last one
      // evaluated.
      Iterator iterator = events.A();

      while (iterator.hasNext()) {
         int i = (Integer) iterator.next();
         result = ((p_2) this.second).E(this, events.y(i));
         // A StopSignal ends the loop and is itself returned.
         if (result instanceof StopSignal) {
            break;
         }
      }

      return result;
   }

   public MedicationEntry resolveValue(String key) {
      if (((Map) this.third).containsKey(key)) {
         return (MedicationEntry) ((Map) this.third).get(key);
      }
      ConversationRegistry parent = (ConversationRegistry) this.first;
      if (parent == null) {
         // At the root an unknown key throws, for example "x is not defined" for key x.
         throw new IllegalArgumentException(String.format("%s is not defined", key));
      } else {
         return parent.resolveValue(key);
      }
   }

   public void setValue(String key, MedicationEntry value) {
      // Keys in fourth are never written and the call is silently ignored; a null value removes
      // the local binding instead of storing null.
      if (!((Map) this.fourth).containsKey(key)) {
         if (value == null) {
            ((Map) this.third).remove(key);
         } else {
            ((Map) this.third).put(key, value);
         }

      }
   }

   public void setValueInHierarchy(String key, MedicationEntry value) {
      ConversationRegistry parent = (ConversationRegistry) this.first;
      // A key absent locally but held by an ancestor is written there: with x only in the parent,
      // the child's call changes the parent's x; otherwise the key is set locally.
      if (!((Map) this.third).containsKey(key) && parent != null && parent.hasValue(key)) {
         ((ConversationRegistry) this.first).setValueInHierarchy(key, value);
      } else if (!((Map) this.fourth).containsKey(key)) {
         if (value == null) {
            ((Map) this.third).remove(key);
         } else {
            ((Map) this.third).put(key, value);
         }

      }
   }

   public boolean hasValue(String key) {
      if (((Map) this.third).containsKey(key)) {
         return true;
      }
      ConversationRegistry parent = (ConversationRegistry) this.first;
      return parent != null ? parent.hasValue(key) : false;
   }

   public ConversationRegistry(ConversationRegistry parent, p_2 evaluator) {
      this.third = new HashMap<>();
      this.fourth = new HashMap<>();
      this.first = parent;
      this.second = evaluator;
   }

   public ConversationRegistry(int kind) {
      // Kinds 1 to 3 each pick a layout; any other value, such as 0, gets the FluMapViewModel and
      // IndexedVariable layout, and kind 2 leaves fourth null.
      if (kind != 1) {
         if (kind != 2) {
            if (kind != 3) {
               this.first = new FluMapViewModel<>(256, 0);
               this.second = new FluMapViewModel<>(256, 0);
               this.third = new FluMapViewModel<>(256, 0);
               this.fourth = new IndexedVariable[32];
               return;
            }
            this.first = new androidx.collection.a_2<>();
            this.second = new SparseArray<>();
            this.third = new androidx.collection.b_2<>();
            this.fourth = new androidx.collection.a_2<>();
            return;
         }
         this.first = new ArrayList<>();
         this.second = new HashMap<>();
         this.third = new HashMap<>();
         return;
      }
      this.first = new FluMapViewModel<>(10, 1);
      this.second = new androidx.collection.d_2<>();
      this.third = new ArrayList<>();
      this.fourth = new HashSet<>();
   }

   public ConversationRegistry(Throwable throwable, StackTraceTrimmer trimmer) {
      this.first = throwable.getLocalizedMessage();
      this.second = throwable.getClass().getName();
      this.third = trimmer.getTrimmedStackTrace(throwable.getStackTrace());
      Throwable cause = throwable.getCause();
      // Each cause becomes a nested registry, and the chain ends where getCause returns null.
      this.fourth = cause != null ? new ConversationRegistry(cause, trimmer) : null;
   }

}
}
