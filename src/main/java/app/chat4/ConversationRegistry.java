package app.chat4;

import app.runtime.ResultKt;

import android.util.Log;
import android.util.SparseArray;

import androidx.appcompat.widget.p_2;
import androidx.fragment.app.e0_2;
import androidx.fragment.app.f0_2;
import androidx.fragment.app.o_2;
import androidx.fragment.app.z_2;

import app.clinical.PairedDevice;
import app.config.ConfigProvider;
import app.config.ObservableRecord;
import app.conversation.Message;
import app.conversation.task.ActionDispatcher;
import app.status.ConversationStatus;
import app.conversation.task.OutgoingQueue;
import app.conversation2.IssueConversation;
import app.core.AccountContext;
import app.core.ConversationStore;
import app.core.SupportComponents;
import app.crash.StackTraceTrimmer;
import app.core.SupportComponents;
import app.faq.tasks.ConversationRepository;
import app.fetch.FetchError;
import app.settings.MedicationEntry;
import app.settings.StopSignal;
import app.storage.DataResult;
import app.support.AppUtils;
import sync.SyncStatus;
import app.util.NullChecks;
import app.validate.CollectionUtils;

import com.peldero.bfc.model.AWSConfig;

import issues.IssueUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

// Holds four loosely typed slots whose meaning depends on the constructor used.
public class ConversationRegistry {
   public Object first;
   public Object second;
   public Object third;
   public Object fourth;

   /**
    * extra is not checked and may be null.
    */
   public ConversationRegistry(AWSConfig awsConfig, String identityId, String extra, PairedDevice pairedDevice) {
      NullChecks.checkParameter(awsConfig, "awsConfig");
      NullChecks.checkParameter(identityId, "identityId");
      NullChecks.checkParameter(pairedDevice, "pairedDevice");
      this.first = awsConfig;
      this.second = identityId;
      this.third = extra;
      this.fourth = pairedDevice;
   }

   public void addFragment(o_2 fragment) {
      // A duplicate add throws. The list is locked only for the mutation, and getFragments copies
      // it under the same lock.
      if (((ArrayList) this.first).contains(fragment)) {
         throw new IllegalStateException("Fragment already added: " + fragment);
      }
      synchronized ((ArrayList) this.first) {
         ((ArrayList) this.first).add(fragment);
      }
      fragment.A = true;
   }

   public void addIfAbsent(Object node) {
      // A negative result from f is taken as absent. A node already present keeps its dependency
      // list.
      if (((androidx.collection.d_2) this.second).f(node) < 0) {
         ((androidx.collection.d_2) this.second).put(node, null);
      }
   }

   public ConversationRepository createController(ObservableRecord user) {
      return new ConversationRepository((AccountContext) this.first, (SupportComponents) this.second, user);
   }

   public void removeNullValues() {
      ((HashMap) this.second).values().removeAll(Collections.singleton((Object) null));
   }

   // Depth-first visit that appends each node after its dependencies
   public void putInOrder(Object node, ArrayList outputList, HashSet processedKeys) {
      // A node already in outputList is skipped, so a dependency shared by several nodes is
      // emitted once. For a→b, a→c and b→c the output is c, b, a.
      if (outputList.contains(node)) {
         return;
      }
      // processedKeys holds only the nodes on the current recursion path. Meeting one of them
      // again means the walk has looped back to an ancestor.
      if (processedKeys.contains(node)) {
         throw new RuntimeException("This graph contains cyclic dependencies");
      }
      processedKeys.add(node);
      // A node added through addIfAbsent maps to null and is treated as having no dependencies.
      ArrayList deps = (ArrayList) ((androidx.collection.d_2) this.second).getOrDefault(node, (Object) null);
      if (deps != null) {
         int i = 0;

         for (int size = deps.size(); i < size; i++) {
            this.putInOrder(deps.get(i), outputList, processedKeys);
         }
      }

      // The node leaves the path before it is appended. A node reached by two separate routes is
      // therefore not mistaken for a cycle.
      processedKeys.remove(node);
      outputList.add(node);
   }

   public o_2 getActiveFragment(String who) {
      f0_2 fr = (f0_2) ((HashMap) this.second).get(who);
      return fr != null ? fr.c : null;
   }

   /**
    * Null (inactive) entries are skipped. When an entry's own u does not match, the search
    * descends through f.K.c before moving on.
    */
   public o_2 findFragmentByWho(String who) {
      for (f0_2 r : (Collection<f0_2>) ((HashMap) this.second).values()) {
         if (r != null) {
            o_2 f = r.c;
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

   /**
    * Only one controller is cached at a time. A miss on the current record's timestamp clears the
    * map before storing the new one. Exceptions are logged and recorded in fetchError rather than
    * rethrown, so callers must handle a null result.
    */
   public synchronized ConversationRepository getActiveController() {
      ConversationRepository dm = null;

      try {
         ObservableRecord current = ((ConfigProvider) this.third).getCurrent();
         ConversationRepository temp = (ConversationRepository) ((Map) this.fourth).get(current.timestamp);
         dm = temp;
         if (temp == null) {
            dm = this.createController(current);
            dm.initialize();
            ((Map) this.fourth).clear();
            ((Map) this.fourth).put(current.timestamp, dm);
         }
      } catch (Exception e) {
         ResultKt.logException("ConvInboxManagerDM", "Exception while setting up active conversation controller", e);
         ((SupportComponents) this.second).fetchError = FetchError.FETCH_ACTIVE_USER_ERROR;
      }

      return dm;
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
         if (record != null) {
            fragments.add(record.c);
         } else {
            fragments.add(null);
         }
      }

      return fragments;
   }

   /**
    * A null record yields null. On a miss, the new controller is returned without initialize() and
    * without being stored in the cache.
    */
   public synchronized ConversationRepository getOrCreateController(ObservableRecord deviceSyncRecord) {
      ConversationRepository result;
      if (deviceSyncRecord == null) {
         result = null;
      } else {
         ConversationRepository cached = (ConversationRepository) ((Map) this.fourth).get(deviceSyncRecord.timestamp);
         ConversationRepository controller = cached;
         if (cached == null) {
            controller = this.createController(deviceSyncRecord);
         }

         result = controller;
      }

      return result;
   }

   public String getDeviceId() {
      String deviceId = ((PairedDevice) this.fourth).deviceId;
      NullChecks.checkNotNull(deviceId);
      return deviceId;
   }

   public ArrayList getMap() {
      ArrayList list = (ArrayList) ((FluMapViewModel) this.first).getSavedList();
      // Never returns null. A missing saved list yields a new empty list.
      return list == null ? new ArrayList<>() : list;
   }

   public f0_2 getRecord(String who) {
      return (f0_2) ((HashMap) this.second).get(who);
   }

   public List<o_2> getFragments() {
      // An empty list gives the shared immutable empty list. Otherwise callers get a snapshot copy
      // they may iterate while others add or remove.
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
      // A fragment already active is left alone, and fourth is not notified again.
      if (((HashMap) this.second).get(who) != null) {
         return;
      }
      ((HashMap) this.second).put(fragment.u, record);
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
      // Deactivation keeps the key but stores null. That is why getActiveRecords drops nulls,
      // getActiveFragments keeps them as placeholders, and removeNullValues prunes them. Nothing
      // is logged when the entry was already null.
      if ((f0_2) ((HashMap) this.second).put(fragment.u, null) == null) {
         return;
      }
      if (z_2.P(2)) {
         Log.v("FragmentManager", "Removed fragment from active set " + fragment);
      }
   }

   public void syncConversations(List<IssueConversation> newConversations) {
      // Null or empty input returns before any store access.
      if (CollectionUtils.isEmpty(newConversations)) {
         return;
      }
      Set<IssueConversation> conversationsToPersist = new HashSet<>();
      HashMap<Long, OutgoingQueue> outgoingQueueMap = new HashMap<>();
      Set<IssueConversation> newSyncedConversations = new HashSet<>();

      if (newConversations.size() > 1) IssueUtils.sortIssues(newConversations);

      ConversationStore conversationStore = ((SupportComponents) this.first).getConversationStore();
      List<IssueConversation> items = (List<IssueConversation>) conversationStore.findById(((ObservableRecord) this.third).timestamp).value;
      List<IssueConversation> preIssuesToSync = new ArrayList<>();
      Map<String, IssueConversation> uidMap = new HashMap<>();
      Map<String, IssueConversation> emailMap = new HashMap<>();
      // A stored item is indexed by uid when it has one. It goes into emailMap only when uid is
      // blank, so email matching reaches only stored items without a uid.
      for (IssueConversation item : items) {
         if (!AppUtils.isBlank(item.uid)) uidMap.put(item.uid, item);
         else if (!AppUtils.isBlank(item.email)) emailMap.put(item.email, item);
      }

      for (IssueConversation conversation : newConversations) {
         String uid = conversation.uid;
         String email = conversation.email;
         IssueConversation stored = null;
         conversation.firstSeenAt = ((ObservableRecord) this.third).timestamp;
         // A uid match wins over an email match. An incoming conversation that matches neither is
         // treated as new.
         if (uidMap.containsKey(uid)) stored = uidMap.get(uid);
         else if (emailMap.containsKey(email)) stored = emailMap.get(email);

         if (stored != null) {
            stored.firstSeenAt = ((ObservableRecord) this.third).timestamp;
            // Queues are shared per readTimestamp. Every incoming conversation matched to the same
            // stored one adds to a single queue.
            OutgoingQueue queue = outgoingQueueMap.containsKey(stored.readTimestamp) ? outgoingQueueMap.get(stored.readTimestamp) : new OutgoingQueue();
            if (conversation.isPreissue()) {
               if (stored.isPreissue()) {
                  ActionDispatcher syncActionDispatcher = (ActionDispatcher) this.fourth;
                  Objects.requireNonNull(syncActionDispatcher);

                  ConversationStatus updateStatus;
                  switch (conversation.resolutionStatus) {
                     // A completed pre-issue takes the server's uid. A requested resolution is
                     // stored as accepted.
                     case COMPLETED_ISSUE_CREATED:
                        updateStatus = ConversationStatus.COMPLETED_ISSUE_CREATED;
                        stored.uid = conversation.uid;
                        break;
                     case RESOLUTION_REQUESTED:
                        updateStatus = ConversationStatus.RESOLUTION_ACCEPTED;
                        break;
                     default:
                        updateStatus = conversation.resolutionStatus;
                  }

                  if (conversation.appVersion != null) stored.appVersion = conversation.appVersion;
                  stored.email = conversation.email;
                  stored.uid = conversation.uid;
                  stored.type = conversation.type;
                  stored.publishId = conversation.publishId;
                  stored.language = conversation.language;
                  stored.platformId = conversation.platformId;
                  stored.createdAt = conversation.createdAt;
                  stored.conversationId = conversation.conversationId;
                  stored.resolutionStatus = updateStatus;
                  syncActionDispatcher.update(stored, false, conversation.items, queue);
               } else if (!CollectionUtils.isEmpty(conversation.items)) {
                  ((ActionDispatcher) this.fourth).update(stored, false, conversation.items, queue);
               }
            } else {
               ActionDispatcher syncActionDispatcher = (ActionDispatcher) this.fourth;
               Objects.requireNonNull(syncActionDispatcher);

               ConversationStatus updateStatus = conversation.resolutionStatus;
               ConversationStatus localStatus = stored.resolutionStatus;
               // A failed conversation is always closed. Otherwise a server RESOLUTION_REQUESTED
               // does not overwrite a local accepted, rejected or expired outcome unless the
               // conversation is still loading.
               if (conversation.isFailed) updateStatus = ConversationStatus.CLOSED;
               else if (!conversation.isLoading && updateStatus == ConversationStatus.RESOLUTION_REQUESTED && (localStatus == ConversationStatus.RESOLUTION_ACCEPTED || localStatus == ConversationStatus.RESOLUTION_REJECTED || localStatus == ConversationStatus.RESOLUTION_EXPIRED)) {
                  updateStatus = localStatus;
               }

               if (conversation.appVersion != null) stored.appVersion = conversation.appVersion;
               stored.uid = conversation.uid;
               stored.email = conversation.email;
               stored.type = conversation.type;
               stored.publishId = conversation.publishId;
               stored.language = conversation.language;
               stored.platformId = conversation.platformId;
               stored.createdAt = conversation.createdAt;
               stored.isPublished = conversation.isPublished;
               stored.startSeq = conversation.startSeq;
               stored.endSeq = conversation.endSeq;
               stored.conversationId = conversation.conversationId;
               stored.resolutionStatus = updateStatus;
               stored.isLoading = conversation.isLoading;
               stored.isFailed = conversation.isFailed;
               // SUBMITTED_SYNCED from the server wins. Otherwise the auto-close check may mark
               // the conversation EXPIRED, and in every other case the local syncStatus stays.
               if (conversation.syncStatus == SyncStatus.SUBMITTED_SYNCED) stored.syncStatus = SyncStatus.SUBMITTED_SYNCED;
               else if (IssueUtils.isAutoCloseable(syncActionDispatcher.accountContext, stored))
                  stored.syncStatus = SyncStatus.EXPIRED;

               syncActionDispatcher.update(stored, false, conversation.items, queue);
            }
            // A Set, so a stored conversation matched several times is persisted once.
            conversationsToPersist.add(stored);
            outgoingQueueMap.put(stored.readTimestamp, queue);
         } else {
            // New pre-issues get a local lastSeenAt, and a requested resolution becomes accepted.
            if (conversation.isPreissue()) {
               conversation.lastSeenAt = System.currentTimeMillis();
               if (conversation.resolutionStatus == ConversationStatus.RESOLUTION_REQUESTED)
                  conversation.resolutionStatus = ConversationStatus.RESOLUTION_ACCEPTED;
            }

            if (conversation.resolutionStatus == ConversationStatus.RESOLUTION_ACCEPTED || conversation.resolutionStatus == ConversationStatus.RESOLUTION_REJECTED || conversation.resolutionStatus == ConversationStatus.REJECTED || conversation.resolutionStatus == ConversationStatus.ARCHIVED) {
               conversation.hasPendingMessage = true;
            }

            if (conversation.resolutionStatus != null && conversation.isPublished && conversation.resolutionStatus == ConversationStatus.RESOLUTION_REQUESTED) {
               conversation.hasPendingMessage = true;
               conversation.resolutionStatus = ConversationStatus.RESOLUTION_ACCEPTED;
            }

            // Applied last, so a failed conversation ends up CLOSED whatever status the earlier
            // steps set.
            if (conversation.isFailed) {
               conversation.hasPendingMessage = true;
               conversation.resolutionStatus = ConversationStatus.CLOSED;
            }
            preIssuesToSync.add(conversation);
         }
      }

      if (preIssuesToSync.size() > 1) {
         List<IssueConversation> updatedMatchedPreIssues = new ArrayList<>(preIssuesToSync);

         // Merge entries that share email and uid into the later one
         for (int outerIndex = updatedMatchedPreIssues.size() - 1; outerIndex >= 0; outerIndex--) {
            IssueConversation outer = updatedMatchedPreIssues.get(outerIndex);
            if (!outer.isPreissue()) {
               for (int innerIndex = outerIndex - 1; innerIndex >= 0; innerIndex--) {
                  IssueConversation inner = updatedMatchedPreIssues.get(innerIndex);

                  if (!AppUtils.isBlank(outer.email) && outer.email.equals(inner.email) && outer.uid.equals(inner.uid)) {
                     outer.items.addAll(inner.items);
                     preIssuesToSync.remove(innerIndex);
                     break;
                  }
               }
            }
         }
      }

      newSyncedConversations.addAll(preIssuesToSync);
      persistSyncedItems(conversationsToPersist, newSyncedConversations, outgoingQueueMap);
   }

   public void copyFragmentsTo(ArrayList captureList) {
      // Cleared first, so the list holds only what copyInto adds.
      captureList.clear();
      ((FluMapViewModel) this.first).copyInto(captureList);
   }

   /**
    * firstSeenAt is stamped again on both sets. It then matches the record timestamp even when the
    * caller skipped syncConversations.
    */
   public void persistSyncedItems(Set<IssueConversation> itemsToPersist, Set<IssueConversation> itemsToSync, Map<Long, OutgoingQueue> queueMap) {
      for (IssueConversation conversation : itemsToPersist) conversation.firstSeenAt = ((ObservableRecord) this.third).timestamp;
      for (IssueConversation conversation : itemsToSync) conversation.firstSeenAt = ((ObservableRecord) this.third).timestamp;

      ConversationStore conversationStore = ((SupportComponents) this.first).getConversationStore();
      List<IssueConversation> persistedList = new ArrayList<>(itemsToPersist);
      Objects.requireNonNull(conversationStore);
      // Updates and message writes run only when there are matched conversations. New
      // conversations are inserted below in either case.
      if (persistedList.size() != 0) {
         conversationStore.dao.updateConversations(persistedList);

         List<Message> messagesToDelete = new ArrayList<>();
         List<Message> messagesToSync = new ArrayList<>();
         for (IssueConversation conversation : persistedList) {
            if (queueMap.containsKey(conversation.readTimestamp)) {
               OutgoingQueue queue = queueMap.get(conversation.readTimestamp);
               messagesToDelete.addAll(queue.newMessages);
               messagesToSync.addAll(queue.sending);
            }
         }

         // The returned ids are read by position, so they must follow the order of
         // messagesToDelete. An id of -1 leaves that message's id unchanged.
         DataResult idsResult = conversationStore.dao.insert(messagesToDelete);
         for (int i = 0; i < messagesToDelete.size(); i++) {
            long id = (Long) ((List) idsResult.value).get(i);
            if (id != -1L) messagesToDelete.get(i).id = id;
         }
         // Messages in each queue's sending list are deleted after the new ones are inserted.
         conversationStore.dao.deleteMessages(messagesToSync);
      }

      List<IssueConversation> preIssues = new ArrayList<>(itemsToSync);
      ((SupportComponents) this.first).getConversationStore().insertConversations(preIssues);
   }

   public void removeFragment(o_2 fragment) {
      synchronized ((ArrayList) this.first) {
         ((ArrayList) this.first).remove(fragment);
      }

      // The flag is cleared even when the fragment was not in the list.
      fragment.A = false;
   }

   public e0_2 setSavedState(String key, e0_2 initialStateRequest) {
      // A null request removes the key. Either way, the previous value is returned.
      return initialStateRequest != null ? (e0_2) ((HashMap) this.third).put(key, initialStateRequest) : (e0_2) ((HashMap) this.third).remove(key);
   }

   public ConversationRegistry createChild() {
      // The child shares this evaluator but starts with empty maps. Its writes stay local unless
      // setValueInHierarchy finds the key in an ancestor.
      return new ConversationRegistry(this, (p_2) this.second);
   }

   public MedicationEntry evaluate(MedicationEntry event) {
      return ((p_2) this.second).E(this, event);
   }

   /**
    * Returns the result of the last evaluated element, or the first StopSignal, which ends the
    * loop. An empty input gives MedicationEntry.EMPTY.
    */
   public MedicationEntry evaluateList(com.google.android.gms.internal.measurement.a_2 events) {
      MedicationEntry result = MedicationEntry.EMPTY;
      Iterator iterator = events.A();

      while (iterator.hasNext()) {
         int i = (Integer) iterator.next();
         result = ((p_2) this.second).E(this, events.y(i));
         if (result instanceof StopSignal) {
            break;
         }
      }

      return result;
   }

   /**
    * The nearest scope that contains the key wins, even when its value is null. An undefined key
    * reaches the root and throws IllegalArgumentException.
    */
   public MedicationEntry resolveValue(String key) {
      if (((Map) this.third).containsKey(key)) {
         return (MedicationEntry) ((Map) this.third).get(key);
      }
      ConversationRegistry parent = (ConversationRegistry) this.first;
      if (parent == null) {
         throw new IllegalArgumentException(String.format("%s is not defined", key));
      } else {
         return parent.resolveValue(key);
      }
   }

   public void setValue(String key, MedicationEntry value) {
      // Keys present in fourth are silently left unchanged. A null value removes the local entry,
      // so an ancestor's value shows through again.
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
      // A key not held locally but defined by an ancestor is written in that ancestor. Otherwise
      // it is written here, subject to this scope's fourth check.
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

   /**
    * Any kind other than 1, 2 or 3 takes the first branch. Kind 2 leaves fourth null.
    */
   public ConversationRegistry(int kind) {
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

   public ConversationRegistry(List firstList, List secondList, List thirdList, Map map) {
      this.first = firstList;
      this.second = secondList;
      this.third = thirdList;
      this.fourth = map;
   }

   public ConversationRegistry(AccountContext accountContext, SupportComponents components, ConfigProvider provider) {
      this.fourth = new HashMap<>();
      this.first = accountContext;
      this.second = components;
      this.third = provider;
   }

   /**
    * Each cause becomes a nested registry in fourth, which is null at the end of the chain. first
    * holds the localized message, which may be null.
    */
   public ConversationRegistry(Throwable throwable, StackTraceTrimmer trimmer) {
      this.first = throwable.getLocalizedMessage();
      this.second = throwable.getClass().getName();
      this.third = trimmer.getTrimmedStackTrace(throwable.getStackTrace());
      Throwable cause = throwable.getCause();
      this.fourth = cause != null ? new ConversationRegistry(cause, trimmer) : null;
   }

   public ConversationRegistry(AccountContext accountContext, SupportComponents components, ObservableRecord user, ActionDispatcher dispatcher) {
      this.first = accountContext;
      this.second = components;
      this.third = user;
      this.fourth = dispatcher;
   }
}
