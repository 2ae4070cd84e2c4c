/*
 * Keeps per-user conversation repositories and merges server-sent conversations into local
 * storage, using four untyped slots whose roles are fixed by whichever constructor filled them.
 * With the AccountContext, SupportComponents and UserStore constructor, getActiveController and
 * getOrCreateController build ConversationRepository instances from the first two slots and cache
 * them in the fourth-slot map by the user record's timestamp. Each repository receives the
 * environment that attach stored, so attach must run before repositories are created for them to
 * see it. With the dispatcher constructor, syncConversations matches incoming conversations to
 * stored ones by uid or email, reconciles status and fields, and hands matched and new ones to
 * persistSyncedItems, which writes them through the conversation store.
 */
package app.chat4;

import app.runtime.ResultKt;



import app.clinical.PairedDevice;
import app.config.UserStore;
import app.config.ObservableRecord;
import app.conversation.Message;
import app.conversation.task.UserConversationManager;
import app.status.ConversationStatus;
import app.conversation.task.OutgoingQueue;
import app.conversation2.IssueConversation;
import app.core.AccountContext;
import app.core.ConversationStore;
import app.core.SupportComponents;
import app.core.SupportComponents;
import app.faq.tasks.ConversationRepository;
import app.fetch.FetchError;
import app.storage.DataResult;
import app.support.AppUtils;
import sync.SyncStatus;
import kotlin.jvm.internal.Intrinsics;
import app.validate.CollectionUtils;

import com.peldero.bfc.model.AWSConfig;

import issues.IssueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

// Holds four loosely typed slots whose meaning depends on the constructor used.
public class ConversationRegistry implements app.environment.Repository {
   public Object first;
   public Object second;
   public Object third;
   /**
    * Slot four holds the PairedDevice, a Map, the user-to-repository HashMap, or the
    * UserConversationManager that syncConversations dispatches updates to, depending on the
    * constructor.
    */
   public Object fourth;

   /**
    * Kotlin-style null checks throw before any slot is set if the AWS config, identity id or
    * paired device is null; only extra may be null.
    */
   public ConversationRegistry(AWSConfig awsConfig, String identityId, String extra, PairedDevice pairedDevice) {
      Intrinsics.checkNotNullParameter(awsConfig, "awsConfig");
      Intrinsics.checkNotNullParameter(identityId, "identityId");
      Intrinsics.checkNotNullParameter(pairedDevice, "pairedDevice");
      this.first = awsConfig;
      this.second = identityId;
      this.third = extra;
      this.fourth = pairedDevice;
   }

   /** A device link's AWS config, identity id and extra, as the AWSConfig constructor keeps them. */
   public AWSConfig getParent() {
      return (AWSConfig) this.first;
   }

   /**
    * Returns the identity id when the registry was built by the AWSConfig constructor.
    */
   public String getSharedState() {
      return (String) this.second;
   }

   /**
    * Returns the extra string, which may be null, under the AWSConfig constructor.
    */
   public String getCache() {
      return (String) this.third;
   }

   /**
    * Builds a repository from the account context and components slots and routes it through
    * withEnvironment, so it carries whatever environment attach last stored; it is neither
    * initialized nor cached here.
    */
   public ConversationRepository createController(ObservableRecord user) {
      return withEnvironment(new ConversationRepository((AccountContext) this.first, (SupportComponents) this.second, user));
   }

   /** The environment that took this registry (ChatEnvironment.setConversations); null before. */
   public app.environment.ChatEnvironment environment;

   /**
    * Stores the environment for repositories created later only; ones already created keep the
    * environment they were given.
    */
   @Override
   public void attach(app.environment.ChatEnvironment environment) {
      this.environment = environment;
   }

   /** Hands a new user's repository the environment, through which it files conversations. */
   public ConversationRepository withEnvironment(ConversationRepository repository) {
      repository.environment = this.environment;
      return repository;
   }

   /**
    * Synchronized so two callers cannot both miss the cache and build separate repositories for
    * the same user.
    */
   public synchronized ConversationRepository getActiveController() {
      ConversationRepository dm = null;

      try {
         ObservableRecord current = ((UserStore) this.third).current();
         // The map is keyed by the user record's timestamp, so a repository is reused while the
         // current user stays the same.
         ConversationRepository temp = (ConversationRepository) ((Map) this.fourth).get(current.timestamp);
         dm = temp;
         if (temp == null) {
            dm = this.createController(current);
            // initialize runs before caching, so an exception from it leaves the map untouched and
            // lands in the catch below. Clearing before the put keeps at most one entry: switching
            // from user timestamp 100 to 200 drops 100's repository, and switching back builds and
            // initializes a fresh one.
            dm.initialize();
            ((Map) this.fourth).clear();
            ((Map) this.fourth).put(current.timestamp, dm);
         }
      } catch (Exception e) {
         // Any failure, including a null current user or initialize throwing, is logged and
         // becomes a null result plus FETCH_ACTIVE_USER_ERROR on the components, so callers must
         // check for null.
         ResultKt.logException("ConvInboxManagerDM", "Exception while setting up active conversation controller", e);
         dm = null;
         ((SupportComponents) this.second).fetchError = FetchError.FETCH_ACTIVE_USER_ERROR;
      }

      return dm;
   }

   /**
    * Unlike getActiveController, a cache miss builds a repository that is neither initialized nor
    * stored, so each call for an uncached user returns a new instance; a null record gives null.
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
      // Intrinsics.checkNotNull throws a NullPointerException when the paired device has no id, so
      // callers get a non-null string or an exception.
      String deviceId = ((PairedDevice) this.fourth).getDeviceId();
      Intrinsics.checkNotNull(deviceId);
      return deviceId;
   }

   /**
    * Reads the third slot as the user record whose timestamp keys stored conversations and the
    * fourth as the UserConversationManager; returns at once when the list is empty.
    */
   public void syncConversations(List<IssueConversation> newConversations) {
      if (CollectionUtils.isEmpty(newConversations)) {
         return;
      }
      Set<IssueConversation> conversationsToPersist = new HashSet<>();
      HashMap<Long, OutgoingQueue> outgoingQueueMap = new HashMap<>();
      Set<IssueConversation> newSyncedConversations = new HashSet<>();

      // Sorting happens in place, so the caller's list is reordered; the merge pass below depends
      // on this order because it folds earlier entries into later ones.
      if (newConversations.size() > 1) IssueUtils.sortIssues(newConversations);

      ConversationStore conversationStore = ((SupportComponents) this.first).getConversationStore();
      List<IssueConversation> items = (List<IssueConversation>) conversationStore.findById(((ObservableRecord) this.third).timestamp).value;
      List<IssueConversation> preIssuesToSync = new ArrayList<>();
      Map<String, IssueConversation> uidMap = new HashMap<>();
      Map<String, IssueConversation> emailMap = new HashMap<>();
      // A stored conversation goes into the uid index when it has a uid and into the email index
      // only otherwise, so an email match can find only stored entries that lacked a uid.
      for (IssueConversation item : items) {
         if (!AppUtils.isBlank(item.uid)) uidMap.put(item.uid, item);
         else if (!AppUtils.isBlank(item.email)) emailMap.put(item.email, item);
      }

      for (IssueConversation conversation : newConversations) {
         String uid = conversation.uid;
         String email = conversation.email;
         IssueConversation stored = null;
         conversation.firstSeenAt = ((ObservableRecord) this.third).timestamp;
         // A uid match wins over an email match; with neither, the conversation is treated as new.
         if (uidMap.containsKey(uid)) stored = uidMap.get(uid);
         else if (emailMap.containsKey(email)) stored = emailMap.get(email);

         if (stored != null) {
            // Its stored messages, so that the merge knows those it has (and the user's text that
            // the server's copy replaces) and stores only the new ones.
            stored.setItems((List<Message>) conversationStore.getMessages(stored.readTimestamp).value);
            stored.firstSeenAt = ((ObservableRecord) this.third).timestamp;
            // One OutgoingQueue per stored readTimestamp collects what update queues, so
            // persistSyncedItems can insert and delete those messages after the conversations are
            // written.
            OutgoingQueue queue = outgoingQueueMap.containsKey(stored.readTimestamp) ? outgoingQueueMap.get(stored.readTimestamp) : new OutgoingQueue();
            // An incoming preissue fully overwrites a stored preissue; against a stored
            // non-preissue it only contributes messages, and only when it has some.
            if (conversation.isPreissue()) {
               if (stored.isPreissue()) {
                  UserConversationManager syncActionDispatcher = (UserConversationManager) this.fourth;
                  Objects.requireNonNull(syncActionDispatcher);

                  ConversationStatus updateStatus;
                  // The server status is translated before copying: COMPLETED_ISSUE_CREATED keeps
                  // its value and adopts the server uid, RESOLUTION_REQUESTED becomes
                  // RESOLUTION_ACCEPTED, and anything else is taken as is.
                  switch (conversation.resolutionStatus) {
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
                  ((UserConversationManager) this.fourth).update(stored, false, conversation.items, queue);
               }
            } else {
               UserConversationManager syncActionDispatcher = (UserConversationManager) this.fourth;
               Objects.requireNonNull(syncActionDispatcher);

               ConversationStatus updateStatus = conversation.resolutionStatus;
               ConversationStatus localStatus = stored.resolutionStatus;
               // Failed server copies close. Otherwise a server RESOLUTION_REQUESTED does not undo
               // a local answer: with local RESOLUTION_REJECTED and isLoading false the result
               // stays RESOLUTION_REJECTED, while with isLoading true the server value is kept.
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
               // A SUBMITTED_SYNCED server state is copied; otherwise the stored state becomes
               // EXPIRED when IssueUtils judges it auto-closeable for the account, and is left
               // unchanged in other cases.
               if (conversation.state == SyncStatus.SUBMITTED_SYNCED) stored.state = SyncStatus.SUBMITTED_SYNCED;
               else if (IssueUtils.isAutoCloseable(syncActionDispatcher.accountContext, stored))
                  stored.state = SyncStatus.EXPIRED;

               syncActionDispatcher.update(stored, false, conversation.items, queue);
            }
            // Every matched conversation is persisted with its queue, whichever branch ran,
            // including one whose update was skipped for lacking messages.
            conversationsToPersist.add(stored);
            outgoingQueueMap.put(stored.readTimestamp, queue);
         } else {
            // An unmatched preissue is stamped as seen now, and a requested resolution on it
            // becomes accepted.
            if (conversation.isPreissue()) {
               conversation.lastSeenAt = System.currentTimeMillis();
               if (conversation.resolutionStatus == ConversationStatus.RESOLUTION_REQUESTED)
                  conversation.resolutionStatus = ConversationStatus.RESOLUTION_ACCEPTED;
            }

            // These checks flag a pending message. A published conversation still awaiting
            // resolution becomes accepted, and a failed one is closed whatever its earlier status,
            // because that check runs last.
            if (conversation.resolutionStatus == ConversationStatus.RESOLUTION_ACCEPTED || conversation.resolutionStatus == ConversationStatus.RESOLUTION_REJECTED || conversation.resolutionStatus == ConversationStatus.REJECTED || conversation.resolutionStatus == ConversationStatus.ARCHIVED) {
               conversation.hasPendingMessage = true;
            }

            if (conversation.resolutionStatus != null && conversation.isPublished && conversation.resolutionStatus == ConversationStatus.RESOLUTION_REQUESTED) {
               conversation.hasPendingMessage = true;
               conversation.resolutionStatus = ConversationStatus.RESOLUTION_ACCEPTED;
            }

            if (conversation.isFailed) {
               conversation.hasPendingMessage = true;
               conversation.resolutionStatus = ConversationStatus.CLOSED;
            }
            // Every unmatched conversation, preissue or not, lands here for insertion.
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
                     preIssuesToSync.remove(inner);
                     break;
                  }
               }
            }
         }
      }

      // Adding to a HashSet collapses entries that are equal under IssueConversation's equals.
      newSyncedConversations.addAll(preIssuesToSync);
      persistSyncedItems(conversationsToPersist, newSyncedConversations, outgoingQueueMap);
   }

   public void persistSyncedItems(Set<IssueConversation> itemsToPersist, Set<IssueConversation> itemsToSync, Map<Long, OutgoingQueue> queueMap) {
      // Both sets are stamped with the user record's timestamp before writing, so every written
      // row is tied to that user.
      for (IssueConversation conversation : itemsToPersist) conversation.firstSeenAt = ((ObservableRecord) this.third).timestamp;
      for (IssueConversation conversation : itemsToSync) conversation.firstSeenAt = ((ObservableRecord) this.third).timestamp;

      ConversationStore conversationStore = ((SupportComponents) this.first).getConversationStore();
      List<IssueConversation> persistedList = new ArrayList<>(itemsToPersist);
      Objects.requireNonNull(conversationStore);
      // Message work happens only when there are matched conversations; new conversations are
      // inserted below in either case.
      if (persistedList.size() != 0) {
         conversationStore.database.updateConversations(persistedList);

         List<Message> messagesToDelete = new ArrayList<>();
         List<Message> messagesToSync = new ArrayList<>();
         for (IssueConversation conversation : persistedList) {
            if (queueMap.containsKey(conversation.readTimestamp)) {
               OutgoingQueue queue = queueMap.get(conversation.readTimestamp);
               messagesToDelete.addAll(queue.newMessages);
               messagesToSync.addAll(queue.sending);
            }
         }

         // The loop takes insertMessages' ids by position and so relies on one result per message
         // in input order; any id other than -1 is copied into the message's localId.
         DataResult idsResult = conversationStore.database.insertMessages(messagesToDelete);
         for (int i = 0; i < messagesToDelete.size(); i++) {
            long id = (Long) ((List) idsResult.value).get(i);
            if (id != -1L) messagesToDelete.get(i).localId = id;
         }
         // Messages that the queues hold as sending are deleted after the new ones are inserted.
         conversationStore.database.deleteMessages(messagesToSync);
      }

      List<IssueConversation> preIssues = new ArrayList<>(itemsToSync);
      // Unmatched conversations go through the store's insertConversations rather than the
      // database update used for matched ones; this call runs even with an empty list.
      conversationStore.insertConversations(preIssues);
   }

   /**
    * Plain slot assignment with no null checks.
    */
   public ConversationRegistry(List firstList, List secondList, List thirdList, Map map) {
      this.first = firstList;
      this.second = secondList;
      this.third = thirdList;
      this.fourth = map;
   }

   /**
    * The fourth slot starts as an empty HashMap, which getActiveController and
    * getOrCreateController use as the repository cache keyed by user timestamp.
    */
   public ConversationRegistry(AccountContext accountContext, SupportComponents components, UserStore provider) {
      this.fourth = new HashMap<>();
      this.first = accountContext;
      this.second = components;
      this.third = provider;
   }

   /**
    * Fills the slots syncConversations reads: the user record supplies the timestamp key and the
    * dispatcher applies updates.
    */
   public ConversationRegistry(AccountContext accountContext, SupportComponents components, ObservableRecord user, UserConversationManager dispatcher) {
      this.first = accountContext;
      this.second = components;
      this.third = user;
      this.fourth = dispatcher;
   }

   /** The active user's conversations (Core's session). */
   @SuppressWarnings("unchecked")
   public <T> T getConversationRepository() {
      // The unchecked cast follows the caller's type argument, so a wrong type surfaces only where
      // the caller uses the result; the result is null when getActiveController failed.
      return (T) getActiveController();
   }

   /** The given user's conversations, made when none is kept. */
   @SuppressWarnings("unchecked")
   public <T> T findRepository(ObservableRecord user) {
      return (T) getOrCreateController(user);
   }
}
