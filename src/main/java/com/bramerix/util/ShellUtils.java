/*
 * Runs a shell command and blocks the calling thread until the command exits.
 */
package com.bramerix.util;

import java.io.IOException;

public class ShellUtils {

    /** Runs the command in a shell and waits for it, for example "rm -r <folder>". */
    public static void execDeleteJunkWithProcess(String command) {
        try {
            // Running through sh -c lets the command use shell syntax such as globs. An
            // IOException is ignored, and an interruption sets the thread's interrupt flag again.
            Runtime.getRuntime().exec(new String[]{"sh", "-c", command}).waitFor();
        } catch (IOException e) {
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
