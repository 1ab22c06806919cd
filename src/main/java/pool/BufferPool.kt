package pool

typealias BufferPool = io.ktor.utils.io.pool.ObjectPool<ByteArray>
