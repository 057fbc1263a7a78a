/*
 * Keeps a fixed set of shared thread pools, one each for crash, serial, disk, network and
 * computation work. Each pool is built lazily on first access from the companion object. Each pool
 * except crash is wrapped in a ThreadManager, which exposes it as an ExecutorService, as an RxJava
 * Scheduler, or through fire-and-forget run calls. All pools make their threads with
 * EbThreadFactory, so every worker is a named, non-daemon thread at normal priority.
 */
package com.selbero.azimov.services

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class ThreadManager private constructor(@JvmField val poolExecutor: ThreadPoolExecutor) {

    val executor: ExecutorService
        get() = poolExecutor

    /**
     * Each read builds a new Scheduler, but every one of them runs work on this same pool.
     */
    val scheduler: Scheduler
        get() = Schedulers.from(poolExecutor)


    /**
     * The Future that submit returns is dropped, so an exception thrown by the task is kept in
     * that Future and does not reach the worker thread's uncaught-exception handler.
     */
    fun run(task: Runnable) {
        poolExecutor.submit(task)
    }

    fun run(task: () -> Unit) {
        poolExecutor.submit(task)
    }

    internal class EbThreadFactory(prefix: String) : ThreadFactory {
        /**
         * Starts at 1, so the first thread of the "disk" pool is named "eb.disk#1", the next
         * "eb.disk#2", and so on.
         */
        private val threadNumber = AtomicInteger(1)
        private val namePrefix = "eb.$prefix#"

        private val group: ThreadGroup

        init {
            val s = System.getSecurityManager()
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread that creates the factory.
            group = s?.threadGroup ?: Thread.currentThread().threadGroup
        }

        override fun newThread(runnable: Runnable): Thread {
            val thread = Thread(
                group, runnable,
                namePrefix + threadNumber.getAndIncrement(), 0
            )
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here and workers look the same whatever thread starts them.
            if (thread.isDaemon)
                thread.isDaemon = false
            if (thread.priority != Thread.NORM_PRIORITY)
                thread.priority = Thread.NORM_PRIORITY

            return thread
        }
    }

    companion object {

        private const val CORE_SIZE_COMPUTATION = 0
        private const val MAX_SIZE_SERIAL = 1

        private const val CORE_SIZE_SMALL = 1

        private val PROCESSORS = Runtime.getRuntime().availableProcessors()
        /**
         * At least two core network threads, e.g. 8 processors give 8, 1 processor gives 2.
         */
        internal val CORE_SIZE_NETWORK = Math.max(PROCESSORS, 2)
        /**
         * Half the processors, never below one, e.g. 8 give 4 and 1 gives 1.
         */
        internal val MAX_SIZE_COMPUTATION = Math.max(PROCESSORS / 2, 1)

        private const val KEEP_ALIVE_SHORT = 5L
        private const val KEEP_ALIVE_LONG = 60L

        /**
         * Lazy initialisation makes each pool when first asked for and, by Kotlin's default
         * synchronized lazy, only once.
         */
        private val crashPool: ThreadPoolExecutor by lazy {
            ThreadPoolExecutor(
                CORE_SIZE_SMALL,
                CORE_SIZE_SMALL,
                KEEP_ALIVE_LONG,
                TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                EbThreadFactory("crash")
            )
        }

        private val serialManager: ThreadManager by lazy {
            ThreadManager(
                ThreadPoolExecutor(
                    CORE_SIZE_SMALL,
                    MAX_SIZE_SERIAL,
                    KEEP_ALIVE_SHORT,
                    TimeUnit.SECONDS,
                    LinkedBlockingQueue(),
                    EbThreadFactory("serial")
                )
            )
        }

        private val diskManager: ThreadManager by lazy {
            ThreadManager(
                ThreadPoolExecutor(
                    CORE_SIZE_SMALL,
                    CORE_SIZE_SMALL,
                    KEEP_ALIVE_SHORT,
                    TimeUnit.SECONDS,
                    LinkedBlockingQueue(),
                    EbThreadFactory("disk")
                )
            )
        }

        private val networkManager: ThreadManager by lazy {
            ThreadManager(
                ThreadPoolExecutor(
                    CORE_SIZE_NETWORK,
                    Integer.MAX_VALUE,
                    KEEP_ALIVE_LONG,
                    TimeUnit.SECONDS,
                    SynchronousQueue<Runnable>(),
                    EbThreadFactory("network")
                )
            )
        }

        private val computationManager: ThreadManager by lazy {
            ThreadManager(
                ThreadPoolExecutor(
                    CORE_SIZE_COMPUTATION,
                    MAX_SIZE_COMPUTATION,
                    KEEP_ALIVE_SHORT,
                    TimeUnit.SECONDS,
                    LinkedBlockingQueue(),
                    EbThreadFactory("computation")
                )
            )
        }

        @JvmStatic
        fun crash(): Executor {
            return crashPool
        }

        @JvmStatic
        fun serial(): ThreadManager {
            return serialManager
        }

        @JvmStatic
        fun disk(): ThreadManager {
            return diskManager
        }

        @JvmStatic
        fun network(): ThreadManager {
            return networkManager
        }

        @JvmStatic
        fun computation(): ThreadManager {
            return computationManager
        }
    }
}
