/*
 * Turns script error reports into Crashlytics records. reportError picks an exception name from
 * errorType. When a stack is present, it builds a CSRuntimeException for type 3 or a
 * GameScriptRuntimeException otherwise and records it as a non-fatal; without a stack it only adds
 * a log line. Each exception class parses the stack text line by line into StackTraceElements, so
 * Crashlytics shows script frames rather than the Java frames of the reporting call. The static
 * Crashlytics instance is fetched when the class loads, so Firebase must already be initialised by
 * then.
 */
package com.lannoria.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * Firebase Crashlytics 错误上报助手类
 * 用于上报游戏脚本及 Unity 运行时异常。
 * <p>
 * 使用方式：
 * <pre>
 * CrashlyticsHelper.reportError(context, errorMap);
 * </pre>
 */
public class CrashlyticsHelper {

    private static final String TAG = "CrashlyticsHelper";

    // Firebase Crashlytics 实例，用于上报崩溃和自定义日志
    private static FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * 通用错误上报方法
     * <p>
     * 根据不同的错误类型将异常上报到 Firebase Crashlytics：
     * - 有堆栈信息的异常：包装为对应的自定义异常类型后上报
     * - 仅有错误消息的异常：使用 crashlytics.log() 记录日志
     *
     * @param context 上下文
     * @param errorMap 包含错误详细信息的 JSON 对象，格式如下：
     *                <pre>
     *                {
     *                "errorType": 1,                // 错误类型：3 为 Unity 异常（按 C# 堆栈解析），
     *                                               // 4、5 命名为 JSRuntimeException
     *                "errorMessage": "错误消息", // 错误描述信息
     *                "errorStack": "异常堆栈字符串", // 完整的异常堆栈跟踪信息
     *                "errorName": "错误名称"     // 错误名称（可选）
     *                }
     *                </pre>
     */
    public static void reportError(Context context, JSONObject errorMap) {
        // errorMap must be non-null. Missing keys give 0 for errorType and empty strings for the
        // rest; a non-numeric errorType also reads as 0.
        int errorType = errorMap.optInt("errorType");
        String errorMessage = errorMap.optString("errorMessage");
        String errorStack = errorMap.optString("errorStack");
        String errorName = errorMap.optString("errorName");
        // There is no default branch: a type other than 3, 4 or 5 keeps the caller's errorName. So
        // type 1 with an empty name ends up as GameScriptRuntimeException, while type 4 always
        // becomes JSRuntimeException whatever name was sent.
        switch (errorType) {
            case 3:
                errorName = "UnityRuntimeException";
                break;
            case 4:
            case 5:
                errorName = "JSRuntimeException";
        }
        errorName = TextUtils.isEmpty(errorName) ? "GameScriptRuntimeException" : errorName;

        // Type 3 stacks use the C# parser; every other type, including 4 and 5 named
        // JSRuntimeException, uses the script parser.
        if (!TextUtils.isEmpty(errorStack)) {
            if (errorType == 3) { //CS上报
                reportCSErrorStack(context, errorName, errorMessage, errorStack);
            } else { // 上报到 Firebase Crashlytics
                reportErrorStack(context, errorName, errorMessage, errorStack);
            }
        } else {
            // Without a stack nothing is recorded as an exception. The message only becomes a
            // Crashlytics log line, which is kept with the next crash or non-fatal report.
            ZGLog.d(TAG, "log: " + errorMessage);
            crashlytics.log(errorMessage);
        }
    }

    /**
     * Also callable directly. Building the exception runs the C# parser, and any failure there or
     * in recording is printed rather than thrown.
     */
    public static void reportCSErrorStack(Context context, String errorName,
                                          final String errorMessage,
                                          final String errorStack) {
        try {
            CSRuntimeException exception = new CSRuntimeException(errorName, errorMessage, errorStack);
            crashlytics.recordException(exception);
            ZGLog.d(TAG, "reportCSError: " + exception);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报包含堆栈信息的异常错误
     * <p>
     * 将原始堆栈字符串包装成自定义异常并上报到 Firebase Crashlytics
     * 这样可以保留自定义的错误类型和完整的堆栈信息
     *
     * @param context        上下文
     * @param errorName      错误名称，用于标识异常类型
     * @param errorMessage   错误消息描述
     * @param errorStackTxt  原始异常堆栈字符串，包含完整的错误堆栈跟踪信息
     */
    public static void reportErrorStack(Context context, String errorName,
                                        final String errorMessage,
                                        final String errorStackTxt) {
        try {
            // 将堆栈字符串包装成自定义运行时异常
            GameScriptRuntimeException exception = new GameScriptRuntimeException(errorName, errorMessage, errorStackTxt);
            // 上报到 Firebase Crashlytics
            crashlytics.recordException(exception);
            // toString includes the raw stack, so this log carries the full text.
            ZGLog.d(TAG, "reportError: " + exception);
        } catch (Exception e) {
            // 如果上报过程中发生异常，打印异常信息但不抛出，避免影响主业务流程
            e.printStackTrace();
        }
    }

    /**
     * 游戏脚本异常
     * <p>
     * 用于封装游戏内脚本执行过程中发生的异常。
     * 该类在构造时解析传入的堆栈字符串，生成符合 Java 堆栈格式的 StackTraceElement 数组，
     * 以便在 Firebase Crashlytics 中正确显示。
     */
    public static class GameScriptRuntimeException extends RuntimeException {
        /**
         * Kept only for toString; the Crashlytics record uses the message and the parsed frames.
         */
        private String jsErrorType;  // 错误类型
        private String jsStack;      // 原始堆栈字符串

        /**
         * 构造函数
         *
         * @param errorType 错误类型
         * @param message   错误消息
         * @param stack     原始堆栈字符串，如 "Error: message\n    at file.js:10:5"
         */
        public GameScriptRuntimeException(String errorType, String message, String stack) {
            // Message form "[name] message", for example "[JSRuntimeException] x is undefined".
            super(String.format("[%s] %s", errorType, message));
            this.jsErrorType = errorType;
            this.jsStack = stack;

            // With an empty stack, the frames captured at construction, inside the reporting
            // helper, are left in place.
            if (!TextUtils.isEmpty(stack)) {
                StackTraceElement[] stackFrames = parseJSStackTrace(stack);
                setStackTrace(stackFrames);
            }
        }

        /**
         * 解析游戏脚本堆栈
         * <p>
         * 将脚本格式的堆栈字符串转换为 Java StackTraceElement 数组。
         * 支持的格式包括 "at functionName (location:line:column)"、"at functionName" 和 "Obj.method"，
         * 带括号时整个括号内容作为文件名。
         *
         * @param stackTrace 原始堆栈字符串
         * @return StackTraceElement 数组
         */
        private StackTraceElement[] parseJSStackTrace(String stackTrace) {
            if (TextUtils.isEmpty(stackTrace)) {
                return new StackTraceElement[0];
            }

            // Each input line yields exactly one element, and a blank line becomes a JSRuntime
            // placeholder, so the array length always equals the line count. trim also drops a
            // trailing carriage return.
            String[] lines = stackTrace.split("\\n");
            StackTraceElement[] elements = new StackTraceElement[lines.length];

            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();

                if (TextUtils.isEmpty(line)) {
                    elements[i] = new StackTraceElement("JSRuntime", "<unknown>", "<unknown>", 0);
                    continue;
                }

                String className = "JSRuntime";
                String methodName = line;
                String fileName = "<unknown>";
                int lineNumber = 0;

                try {
                    // V8 格式: "    at functionName (/data/.../file.js:10:5)"
                    if (line.contains("at ")) {
                        // Keeps the text after the first "at ", so "at Obj.run (/a/file.js:10:5)"
                        // becomes "Obj.run (/a/file.js:10:5)". The check looks for "at " anywhere
                        // in the line.
                        line = line.substring(line.indexOf("at ") + 3).trim();
                        methodName = line;

                        // Both parentheses must be present; the function part is everything before
                        // the first "(".
                        if (line.contains("(") && line.contains(")")) {
                            // 格式: functionName (/data/.../file.js:10:5)
                            String funcPart = line.substring(0, line.indexOf("(")).trim();

                            // 解析 functionName
                            if (TextUtils.isEmpty(funcPart)) {
                                // A frame such as "at (/a/file.js:3:1)" has nothing before the
                                // parenthesis and is named <anonymous>.
                                funcPart = "<anonymous>";
                            } else if (funcPart.contains(".")) {
                                // 支持 MyObj.myFunc 或 MyNamespace.MyObj.myFunc
                                int lastDot = funcPart.lastIndexOf(".");
                                // Splits at the last dot: "A.B.run" gives class "A.B" and method
                                // "run". Without a dot the class stays JSRuntime.
                                className = funcPart.substring(0, lastDot);
                                funcPart = funcPart.substring(lastDot + 1);
                            }

                            // Taken from the first "(" to the last ")". The whole location,
                            // including its ":10:5" suffix, becomes the file name.
                            String locationPart = line.substring(line.indexOf("(") + 1, line.lastIndexOf(")"));
                            fileName = locationPart;

                            // 解析 /data/.../file.js:10:5 中的行号
                            if (locationPart.contains(":")) {
                                String[] locParts = locationPart.split(":");
                                // The line is the second-to-last part: "/a/file.js:10:5" splits
                                // into three parts and gives 10, while a two-part "file.js:10"
                                // leaves 0.
                                if (locParts.length >= 3) {
                                    try {
                                        lineNumber = Integer.parseInt(locParts[locParts.length - 2]);
                                    } catch (NumberFormatException e) {
                                        lineNumber = 0;
                                    }
                                }
                            }
                            methodName = funcPart;
                        } else {
                            // 格式: functionName（无位置信息）
                            if (line.contains(".")) {
                                int lastDot = line.lastIndexOf(".");
                                className = line.substring(0, lastDot);
                                methodName = line.substring(lastDot + 1);
                            } else {
                                methodName = line;
                            }
                        }
                    } else if (line.contains(".")) {
                        // A line without "at " is split at its last dot when it has one, so
                        // "Obj.method" gives class "Obj". Otherwise the whole line stays the
                        // method.
                        int lastDot = line.lastIndexOf(".");
                        className = line.substring(0, lastDot);
                        methodName = line.substring(lastDot + 1);
                    }
                } catch (Exception e) {
                    // 解析失败，保留已解析出的值
                    lineNumber = 0;
                }

                elements[i] = new StackTraceElement(className, methodName, fileName, lineNumber);
            }

            return elements;
        }

        /**
         * 返回异常信息
         *
         * @return 包含错误类型、消息、堆栈的字符串
         */
        @Override
        public String toString() {
            // The prefix is always JSRuntimeException, whatever errorType holds.
            return String.format("JSRuntimeException{type='%s', message='%s', stack='%s'}",
                    jsErrorType, getMessage(), jsStack);
        }
    }

    /**
     * CS 脚本异常
     * <p>
     * 用于封装 Unity C# 脚本执行过程中发生的异常。
     * 该类在构造时解析传入的堆栈字符串，生成符合 Java 堆栈格式的 StackTraceElement 数组，
     * 以便在 Firebase Crashlytics 中正确显示。
     */
    public static class CSRuntimeException extends RuntimeException {
        /**
         * Kept only for toString, like the script exception's fields.
         */
        private String csErrorType;  // 错误类型
        private String csStack;      // 原始堆栈字符串

        /**
         * 构造函数
         *
         * @param errorType 错误类型
         * @param message   错误消息
         * @param stack     原始堆栈字符串
         */
        public CSRuntimeException(String errorType, String message, String stack) {
            // Same "[name] message" form as GameScriptRuntimeException; an empty stack likewise
            // keeps the construction frames.
            super(String.format("[%s] %s", errorType, message));
            this.csErrorType = errorType;
            this.csStack = stack;

            if (!TextUtils.isEmpty(stack)) {
                StackTraceElement[] stackFrames = parseCSStackTrace(stack);
                setStackTrace(stackFrames);
            }
        }

        /**
         * 解析 CS 脚本堆栈
         * <p>
         * 将 C# 格式的堆栈字符串转换为 Java StackTraceElement 数组。
         * 支持的格式包括：
         * <p>
         * 1. 带位置信息的格式：
         * {@code
         * Obj:myFunc (args) (at Assets/Scripts/File.cs:506)
         * }
         * 解析结果：
         * - className: "Obj"
         * - methodName: "myFunc"
         * - fileName: "Assets/Scripts/File.cs"
         * - lineNumber: 506
         * <p>
         * 2. 简单格式：
         * {@code
         * Obj:myFunc
         * }
         * 解析结果：
         * - className: "Obj"
         * - methodName: "myFunc"
         * - fileName: "<unknown>"
         * - lineNumber: 0
         * <p>
         * 不含 ":" 的行整体作为 methodName。
         *
         * @param stackTrace 原始堆栈字符串
         * @return StackTraceElement 数组
         */
        private StackTraceElement[] parseCSStackTrace(String stackTrace) {
            if (TextUtils.isEmpty(stackTrace)) {
                return new StackTraceElement[0];
            }

            // One element per line, with blank lines becoming CSRuntime placeholders.
            String[] lines = stackTrace.split("\\n");
            StackTraceElement[] elements = new StackTraceElement[lines.length];

            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();

                if (TextUtils.isEmpty(line)) {
                    elements[i] = new StackTraceElement("CSRuntime", "<unknown>", "<unknown>", 0);
                    continue;
                }

                String className = "CSRuntime";
                String methodName = line;
                String fileName = "<unknown>";
                int lineNumber = 0;

                try {
                    // A line without ":" keeps CSRuntime as class and the whole line as method.
                    if (line.contains(":")) {
                        // 分割 at 标记，获取主体部分
                        // 例如：Obj:myFunc (args) (at Assets/Scripts/File.cs:506)
                        // 或：Obj:myFunc
                        String[] atParts = line.split("\\s+\\(at\\s+", 2);
                        // The split happens once, at whitespace, "(at" and whitespace: "Obj:myFunc
                        // (args) (at Assets/File.cs:506)" gives "Obj:myFunc (args)" and
                        // "Assets/File.cs:506)".
                        String mainPart = atParts[0].trim();

                        // 处理主体部分（Class:method 格式）
                        if (mainPart.contains(":")) {
                            // Limit 2 splits at the first colon only, so "Ns:Obj:Run" gives class
                            // "Ns" and method "Obj:Run".
                            String[] parts = mainPart.split(":", 2);
                            className = parts[0].trim();
                            methodName = parts[1].trim();

                            // 移除括号内容，如 myFunc (args) -> myFunc
                            if (methodName.contains("(")) {
                                // Drops everything from the first "(", turning "myFunc (args)"
                                // into "myFunc".
                                methodName = methodName.substring(0, methodName.indexOf("(")).trim();
                            }
                        } else {
                            // Here the only colon was in the location, as in "Run (at File.cs:5)",
                            // so the method is <unknown> and the class stays CSRuntime.
                            methodName = "<unknown>";
                        }

                        // 处理 at 部分，提取文件路径和行号
                        if (atParts.length > 1) {
                            String atPart = atParts[1].trim();
                            // 移除末尾的右括号
                            if (atPart.endsWith(")")) {
                                // Removes the closing parenthesis of the "(at ...)" group:
                                // "Assets/File.cs:506)" becomes "Assets/File.cs:506".
                                atPart = atPart.substring(0, atPart.length() - 1);
                            }

                            // 解析 path/to/File.cs:506 或 path/to/File.cs
                            if (atPart.contains(":")) {
                                // The file is the text before the first colon and the line comes
                                // from the last part, so "Assets/File.cs:506" gives Assets/File.cs
                                // and 506. A path with more colons keeps only its first segment as
                                // the file.
                                String[] fileParts = atPart.split(":");
                                if (fileParts.length >= 2) {
                                    fileName = fileParts[0].trim();
                                    try {
                                        // A non-numeric last part leaves the line at 0 while the
                                        // file name is kept.
                                        lineNumber = Integer.parseInt(fileParts[fileParts.length - 1].trim());
                                    } catch (NumberFormatException e) {
                                        // 忽略无法解析的行号
                                    }
                                }
                            } else {
                                // With no colon, the whole location is the file and the line stays
                                // 0.
                                fileName = atPart;
                            }
                        }
                    }
                } catch (Exception e) {
                    // 解析失败，使用默认值
                }

                elements[i] = new StackTraceElement(className, methodName, fileName, lineNumber);
            }

            return elements;
        }

        /**
         * 返回异常信息
         *
         * @return 包含错误类型、消息、堆栈的字符串
         */
        @Override
        public String toString() {
            // Includes the raw stack, so logging this exception prints the full text.
            return String.format("CSRuntimeException{type='%s', message='%s', stack='%s'}",
                    csErrorType, getMessage(), csStack);
        }
    }
}
