package app.model;

/** Stand-in for a queue library's request description; compile-only. */
public class Request {
}
