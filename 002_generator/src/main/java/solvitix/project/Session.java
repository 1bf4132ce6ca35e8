package solvitix.project;

/**
 * The editing session that the caller hands in; nothing reads it yet.
 */
public class Session {
}
