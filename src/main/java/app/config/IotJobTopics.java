package app.config;

import app.chat4.ConversationRegistry;

/**
 * The AWS IoT Jobs topics of one thermometer, the thing named by the registry's device id.
 */
public final class IotJobTopics {
    public final ConversationRegistry registry;

    public IotJobTopics(ConversationRegistry registry) {
        this.registry = registry;
    }

    private String jobsRoot() {
        return "$aws/things/" + registry.getDeviceId() + "/jobs";
    }

    /** Where the service announces new or changed jobs. */
    public String getJobsTopic() {
        return jobsRoot() + "/notify";
    }

    /** Publishing here asks for the pending jobs; the answer comes under it (get/accepted). */
    public String getStatusTopic() {
        return jobsRoot() + "/get";
    }

    /** Publishing here updates the job's status; the answer comes under it (update/accepted). */
    public String topicFor(String jobId) {
        return jobsRoot() + "/" + jobId + "/update";
    }
}
