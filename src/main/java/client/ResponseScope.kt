package client

typealias ResponseScope = io.ktor.client.statement.HttpResponse
