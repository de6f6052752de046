/*
 * Runs command lines by starting sh or su, writing each line to the shell's standard input and
 * ending with exit, then optionally collecting standard output and error before waiting for the
 * exit code. execCmd packs the code and the captured text into a CommandResult. The finally block
 * closes every stream through IoCloser and destroys the process, whatever happened before. Output
 * lines are joined without separators, so text that spans several lines loses its line breaks.
 */
package com.cyvenor.fusion.common;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellUtils {

    /**
     * Wraps a single command and always asks for output capture.
     */
    public static CommandResult execCmd(String command, boolean isRoot) {
        return execCmd(new String[]{command}, isRoot, true);
    }

    /**
     * The exit code stays -1 when the array is null or empty, when starting the shell or writing
     * throws, or when the wait is interrupted. With isNeedResultMsg false, both message fields
     * come back null.
     */
    public static CommandResult execCmd(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process localProcess = null;
        DataOutputStream os = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        String line;
        try {
            // isRoot picks su over sh; the commands are fed to that one shell's stdin rather than
            // passed as arguments, so they run in order in the same session.
            localProcess = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(localProcess.getOutputStream());
            for (String cmd : commands) {
                // Null entries are skipped; each command gets a newline so the shell executes it
                // as soon as it is flushed.
                if (cmd != null) {
                    os.write(cmd.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            // Without the trailing exit the shell would keep waiting for input, and neither the
            // reads below nor waitFor would return.
            os.writeBytes("exit\n");
            os.flush();
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(localProcess.getInputStream(), "UTF-8"));
                errorResult = new BufferedReader(new InputStreamReader(localProcess.getErrorStream(), "UTF-8"));
                // Stdout is drained completely before stderr is read. readLine strips line
                // terminators, so the lines "a" and "b" become "ab".
                while ((line = successResult.readLine()) != null) {
                    successMsg.append(line);
                }
                while ((line = errorResult.readLine()) != null) {
                    errorMsg.append(line);
                }
            }
            // Waited for only after its output is read: a full pipe would block the command.
            result = localProcess.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so code further up can still see the interruption.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams that were never opened are still null here, and closeQuietly skips them.
            IoCloser.closeQuietly(os, successResult, errorResult);
            if (localProcess != null) {
                localProcess.destroy();
            }
        }
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString());
    }

    public static class IoCloser {

        /**
         * Closes each non-null argument in turn; an IOException is printed rather than thrown, so
         * one failing close doesn't stop the rest.
         */
        public static void closeQuietly(Closeable... closeables) {
            if (closeables != null) {
                for (Closeable cb : closeables) {
                    try {
                        if (cb != null) {
                            cb.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Holder of the exit code and the captured stdout and stderr text; its fields are public and
     * can be changed after construction.
     */
    public static class CommandResult {

        /**
         * exitCode <br/>
         * 0 is normal exit
         */
        public int exitCode;
        /**
         * success output
         */
        public String successOutput;
        /**
         * fail output
         */
        public String errorOutput;

        public CommandResult(int exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.successOutput = successMsg;
            this.errorOutput = errorMsg;
        }
    }
}
