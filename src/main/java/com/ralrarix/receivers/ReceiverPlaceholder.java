package com.ralrarix.receivers;

/**
 * Declares no members, and is package-private.
 */
class ReceiverPlaceholder {
}
