package com.valsatec.behaviorgraph;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A group of resources and behaviors that join and leave the graph together. Subclasses pass
 * themselves as SubclassType, which their behaviors and side effects receive.
 *
 * Written in Java so that graph is a plain field: subclasses may declare a property of that name.
 */
public class Extent<SubclassType> {
    public final Graph graph;
    final List<Resource> resources = new ArrayList<>();
    final List<Behavior> behaviors = new ArrayList<>();
    final List<Extent<?>> childLifetimes = new ArrayList<>();
    final Set<Extent<?>> unifiedLifetimes = new LinkedHashSet<>();
    /** Becomes true in the event in which the extent is added to the graph. */
    public final State<Boolean> didAdd;
    private Long addedToGraphWhen;

    public Extent(Graph graph) {
        this.graph = graph;
        didAdd = new State<>(this, false, "didAdd");
    }

    /** The sequence of the event that added this extent, or null while it is not in the graph. */
    public Long getAddedToGraphWhen() {
        return addedToGraphWhen;
    }

    void markAddedToGraph(Long sequence) {
        addedToGraphWhen = sequence;
    }

    public <T> State<T> state(T initialValue) {
        return new State<>(this, initialValue, null);
    }

    public Moment<Unit> moment() {
        return new Moment<>(this, null);
    }

    public <T> Moment<T> typedMoment() {
        return new Moment<>(this, null);
    }

    public BehaviorBuilder<SubclassType> behavior() {
        return new BehaviorBuilder<>(this, self());
    }

    public Behavior makeBehavior(List<? extends Resource> demands, List<? extends Resource> supplies,
            Function1<? super SubclassType, Unit> block) {
        BehaviorBuilder<SubclassType> builder = behavior();
        if (demands != null) {
            builder.demands(demands.toArray(new Resource[0]));
        }
        if (supplies != null) {
            builder.supplies(supplies.toArray(new Resource[0]));
        }
        return builder.runs(block);
    }

    public void sideEffect(Function1<? super SubclassType, Unit> block) {
        sideEffect(null, block);
    }

    /** The name only describes the side effect to a reader. */
    public void sideEffect(String name, Function1<? super SubclassType, Unit> block) {
        graph.sideEffect(() -> block.invoke(self()));
    }

    public void addToGraph() {
        graph.addExtent(this);
    }

    public void removeFromGraph() {
        graph.removeExtent(this);
    }

    /** The child leaves the graph when this extent does. */
    public void addChildLifetime(Extent<?> child) {
        childLifetimes.add(child);
    }

    /** Either extent leaving the graph takes the other with it. */
    public void unifyLifetime(Extent<?> other) {
        unifiedLifetimes.add(other);
        other.unifiedLifetimes.add(this);
    }

    @SuppressWarnings("unchecked")
    private SubclassType self() {
        return (SubclassType) this;
    }
}
