/*
 * Holds back calls to statistics adapters until they finish initialising. invoke runs a Function
 * at once when the adapter implements IStatistics and is INIT_SUCCESS. Otherwise it queues the
 * Function per adapter, and it does nothing for other adapters. notifyInit, reached from
 * setInitState, drains that adapter's queue, invoking each dequeued Function. Both methods lock
 * the class, so a drain and a new invoke cannot interleave.
 */
package com.lannoria.fecore.ibase;

import com.lannoria.fecore.function.statistics.IStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计插件初始化成功前缓存调用，初始化成功后按顺序执行
 */
public class PluginSyncHelper {

    private final static Map<BaseFunctionExtAdapter, UniqueQueue<Function>> map = new HashMap<>();

    public synchronized static void invoke(BaseFunctionExtAdapter adapter, Function function) {
        if (adapter instanceof IStatistics) {
            if (adapter.isInitSuccess()) {
                function.invoke();
            } else {
                UniqueQueue<Function> queue = map.get(adapter);
                if (queue == null) {
                    queue = new UniqueQueue<>();
                    map.put(adapter, queue);
                }
                queue.enqueue(function);
            }
        }
    }

    public synchronized static void notifyInit(BaseFunctionExtAdapter adapter) {
        UniqueQueue<Function> queue = map.get(adapter);
        if (queue != null) {
            while (queue.size() != 0) {
                queue.dequeue().invoke();
            }
        }
    }

    public static abstract class Function {
        public String name;

        public Function(String name) {
            this.name = name;
        }

        public abstract void invoke();

        /**
         * Equality is by name only, whatever invoke does.
         */
        @Override
        public boolean equals(Object obj) {
            return (obj instanceof Function)
                    && name.equals(((Function) obj).name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
