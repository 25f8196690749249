/*
 * Stand-in for the Flutter engine's plug-in interface (the Flutter embedding is not served here):
 * the host engine attaches and detaches plug-ins through it.
 */
package io.flutter.embedding.engine.plugins;

/**
 * The binding here holds nothing, unlike Flutter's, which exposes context and messenger.
 */
public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /** What the engine hands a plug-in when it attaches it. */
    class FlutterPluginBinding {
    }
}
