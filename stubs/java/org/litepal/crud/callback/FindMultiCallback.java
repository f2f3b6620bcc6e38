// Stand-in for LitePal (org.litepal), which the package registries this project reaches do not
// serve; written from the project's calls. Rows are kept in real SQLite.
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback {
    <T> void onFinish(List<T> list);
}
