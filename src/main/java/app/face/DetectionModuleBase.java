/*
 * Holds a liveness engine and a volatile paused flag that subclasses use to refuse frames while
 * one is being processed. pause and resume each log the time since the other last ran, then
 * restart that timer.
 */
package app.face;

import camera.util.Logger;

abstract class DetectionModuleBase {
    private volatile boolean paused = false;
    LivenessEngine core;
    /**
     * Starts at construction, so the first pause logs the time since the module was created.
     */
    private long lastTime = System.currentTimeMillis();

    protected DetectionModuleBase(LivenessEngine core) {
        this.core = core;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void pause() {
        Logger.logInfo("Pause face detection module");
        Logger.logInfo(String.format("Core sleep time %s ms", Long.valueOf(System.currentTimeMillis() - this.lastTime)));
        this.lastTime = System.currentTimeMillis();
        this.paused = true;
    }

    public void resume() {
        Logger.logInfo("Public resume face detector module");
        Logger.logInfo(String.format("Performance: Full process time %s ms", Long.valueOf(System.currentTimeMillis() - this.lastTime)));
        this.lastTime = System.currentTimeMillis();
        this.paused = false;
    }
}
