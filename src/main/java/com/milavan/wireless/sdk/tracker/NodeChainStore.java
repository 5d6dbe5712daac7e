package com.milavan.wireless.sdk.tracker;

import com.milavan.wireless.sdk.tracker.node.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The recent tracking points, oldest first, kept so that durations across several points (scan
 * to success, a sign chain, the launch) can be worked out. Holds at most MAX_SIZE points; the
 * oldest goes first.
 */
public final class NodeChainStore {

    public interface Predicate<T> {
        boolean apply(T item);
    }

    static final int MAX_SIZE = 500;

    private static final LinkedList<Node> sNodes = new LinkedList<>();

    private NodeChainStore() {
    }

    public static synchronized void addNode(Node node) {
        if (node == null) {
            return;
        }
        sNodes.addLast(node);
        while (sNodes.size() > MAX_SIZE) {
            sNodes.removeFirst();
        }
    }

    /** The first max matching points, oldest first. */
    public static synchronized List<Node> findSpecNodes(Predicate<Node> predicate, int max) {
        List<Node> result = new ArrayList<>();
        for (Node node : sNodes) {
            if (result.size() >= max) {
                break;
            }
            if (predicate.apply(node)) {
                result.add(node);
            }
        }
        return result;
    }

    /** Every matching point, oldest first. */
    public static synchronized List<Node> findAnyNodes(Predicate<Node> predicate) {
        return findSpecNodes(predicate, Integer.MAX_VALUE);
    }

    public static synchronized Node findFirstNode(Predicate<Node> predicate) {
        for (Node node : sNodes) {
            if (predicate.apply(node)) {
                return node;
            }
        }
        return null;
    }

    public static synchronized void removeAnyNode(Predicate<Node> predicate) {
        Iterator<Node> it = sNodes.iterator();
        while (it.hasNext()) {
            if (predicate.apply(it.next())) {
                it.remove();
            }
        }
    }
}
