package io.flutter.plugins.regula.face.flutter_face_core;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.junit.Test;

public class FlutterFaceCorePluginTest {

    @Test
    public void attachesToAndDetachesFromTheEngine() {
        FlutterPlugin plugin = new FlutterFaceCorePlugin();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding();
        plugin.onAttachedToEngine(binding);
        plugin.onDetachedFromEngine(binding);
    }
}
