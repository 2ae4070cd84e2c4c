/*
 * Holds one entry of a tree with a name, path and type, a replaceable list of child nodes, and a
 * remoteId that stays null until assigned.
 */
package app.draft;

import java.util.List;

public class FileNode {
    public List<FileNode> children;

    public final String name;

    public final String path;

    public Long remoteId;

    public final String type;

    public FileNode(String param1String1, String param1String2, String param1String3, List<FileNode> param1List) {
        this.name = param1String1;
        this.path = param1String2;
        this.type = param1String3;
        this.children = param1List;
    }
}
