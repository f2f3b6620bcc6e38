// Stand-in for LitePal (org.litepal), which the package registries this project reaches do not
// serve; written from the project's calls. Rows are kept in real SQLite.
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
