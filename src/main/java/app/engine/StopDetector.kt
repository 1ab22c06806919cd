package app.engine

typealias StopDetector = io.ktor.client.engine.HttpClientEngine
