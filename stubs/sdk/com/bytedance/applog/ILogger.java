/* Stand-in for ByteDance's AppLog attribution SDK (an ad service no registry serves). */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable error);
}
