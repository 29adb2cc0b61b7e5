package uploader;

import android.os.Build;

import backends.EventBackend;

import java.util.HashMap;
import java.util.Map;

import transport.TransportEvent;

/**
 * Stand-in for the transport library's uploading backend.
 */
public class UploadingBackend implements EventBackend {

    /** The event with the device metadata that an upload carries. */
    public TransportEvent prepareEvent(TransportEvent event) {
        // Only the SDK level and the model are added here; the library's uploading backend also
        // records further device fields, such as the hardware, the manufacturer and the locale.
        Map<String, String> metadata = new HashMap<>(event.metadata);
        metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        metadata.put("model", Build.MODEL);
        return new TransportEvent(event.payload, metadata);
    }
}
