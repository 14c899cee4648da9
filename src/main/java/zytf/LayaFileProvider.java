/*
 * Subclasses FileProvider without changes, giving the app its own provider class.
 */
package zytf;

import androidx.core.content.FileProvider;

public class LayaFileProvider extends FileProvider {
    public LayaFileProvider() {

    }
}
