/*
 * Keeps a stack of content-element lists: getContentElements reads the top list and
 * updateContentElement edits it. setContentElements resets the stack to one level, push adds a
 * level, and pop, popToFirst and popUnlessFirst go back, the last two keeping the bottom level.
 * init must run before any method except clear, since it creates the stack. Null lists are never
 * pushed, and reads on an empty stack return a fresh empty list.
 */
package org.caltavio.android.components.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.caltavio.android.interfaces.IContentElement;

public class ContentElementContext
{

    /**
     * Index 0 is the bottom (first) level and the top is the current one.
     */
    private Stack<List<IContentElement>> mContextStack;

    void init() {
        mContextStack = new Stack<>();
    }

    /**
     * Passing null clears the stack and leaves it empty, because pushIfNotNull skips null.
     */
    public void setContentElements(List<IContentElement> contentElements) {
        mContextStack.clear();
        push(contentElements);
    }

    /**
     * The index counts from the bottom. With three levels, index 0 appends to the first list and
     * index 3 is ignored. The stored list is changed in place, so it must be modifiable.
     */
    public void appendContentElements(int index, List<IContentElement> appendContentElements) {
        if (mContextStack.size() > index && appendContentElements != null) {
            List<IContentElement> list = mContextStack.get(index);
            list.addAll(appendContentElements);
        }
    }

    public void push(List<IContentElement> contentElements) {
    	pushIfNotNull(contentElements);
    }

    /**
     * On an empty stack this returns a new empty list instead of throwing EmptyStackException.
     */
    public List<IContentElement> pop() {
        if (mContextStack.isEmpty()) {
            return new ArrayList<>();
        } else {
            return mContextStack.pop();
        }
    }

    /**
     * Returns the live top list, so a caller's changes alter the stack. When the stack is empty
     * the list returned belongs to no level.
     */
    public List<IContentElement> getContentElements() {
        List<IContentElement> result = null;
        if (!mContextStack.isEmpty()) {
            result =  mContextStack.peek();
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    public void popToFirst() {
        // With four levels this pops three and leaves the first. An empty stack stays empty.
        while (mContextStack.size() > 1) {
            mContextStack.pop();
        }
    }

    public void popUnlessFirst() {
        if (mContextStack.size() > 1) {
            pop();
        }
    }

    private void pushIfNotNull(List<IContentElement> contentElements) {
        if (contentElements != null) {
            mContextStack.push(contentElements);
        }
    }

    public void clear() {
        // The null check lets clear run even when init has not been called.
        if (mContextStack != null) {
            mContextStack.clear();
        }
    }

    public void updateContentElement(IContentElement contentElement) {
        int index = -1;
        // Matches by uuid and replaces only the first match. On an empty stack the lookup list is
        // a throwaway, so nothing changes.
        List<IContentElement> list = getContentElements();
        for (int i = 0; i < list.size(); i++) {
            IContentElement iContentElement = list.get(i);
            if (iContentElement.getUuid().equals(contentElement.getUuid())) {
                index = i;
                break;
            }
        }

        if (index != -1)
             getContentElements().set(index, contentElement);
    }

    /**
     * Returns the first element in the top list whose uuid equals elementUUID, or null when there
     * is none.
     */
    public IContentElement getContentElementFromCurrentStack(String elementUUID) {
        for (IContentElement contentElement : getContentElements()) {
            if (contentElement.getUuid().equals(elementUUID)) {
                return contentElement;
            }
        }
        return null;
    }
}
