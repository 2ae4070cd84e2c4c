package app.conversation;

/** Who wrote a message: a name, the author's id and the kind of author. */
public class AuthorInfo {
    public enum AuthorType { LOCAL_USER, AGENT, BOT, SYSTEM }

    public final String name;
    public final String authorId;
    public final AuthorType authorType;
    /** Where the author's avatar is stored once downloaded. */
    public String localAvatarPath;

    public AuthorInfo(String name, String authorId, AuthorType authorType) {
        this.name = name;
        this.authorId = authorId;
        this.authorType = authorType;
    }
}
