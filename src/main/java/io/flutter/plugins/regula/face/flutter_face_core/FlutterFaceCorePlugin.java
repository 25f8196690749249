/*
 * Registers as a Flutter plugin but does nothing when attached to or detached from an engine.
 */
package io.flutter.plugins.regula.face.flutter_face_core;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterFaceCorePlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
