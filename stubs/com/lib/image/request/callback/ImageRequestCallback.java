// Stand-in for the image-request library's callback type (package com.lib.image), which is not
// served by any registry. The app only passes it along; no member of it is called.
package com.lib.image.request.callback;

public interface ImageRequestCallback {
}
