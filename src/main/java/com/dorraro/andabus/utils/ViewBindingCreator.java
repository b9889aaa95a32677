/*
 * Creates view bindings by reflection from a generic type argument. Each method walks up from the
 * given class to the first superclass written with type arguments, takes the first argument as the
 * binding class, and calls that class's static inflate. getEmptyAdapterVB and getAdapterVB do the
 * same as the three-argument create and continue through it once they meet a plain superclass.
 * Every method throws when no binding is produced.
 */
package com.dorraro.andabus.utils;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ReflectUtils;
import com.dorraro.andabus.adapter.BaseAdapter;
import com.dorraro.andabus.adapter.BaseEmptyAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ViewBindingCreator {

    /**
     * BaseEmptyAdapter创建viewbinding
     */
    @SuppressWarnings("unchecked")
    public static <VB extends ViewBinding> VB getEmptyAdapterVB(Class<BaseEmptyAdapter<VB, ?>> mainClass, LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        Type type = mainClass.getGenericSuperclass();
        VB vb = null;
        if (type != null) {
            if (!(type instanceof ParameterizedType)) {
                // A superclass without type arguments is a plain Class, so the search continues
                // from it through create.
                return create((Class<?>) type, inflater, parent, attachToParent);
            }
            // Only the first type argument is used, and it must be a concrete class; a type
            // variable there fails this cast.
            Class<VB> clazz = (Class<VB>) ((ParameterizedType) type).getActualTypeArguments()[0];
            //classname, method, params
            vb = ReflectUtils.reflect(clazz)
                    .method("inflate", inflater, parent, attachToParent)
                    .get();
        }
        if (vb == null) {
            throw new RuntimeException("viewBinding initial failure");
        }
        return vb;
    }

    /**
     * BaseAdapter创建viewbinding
     */
    @SuppressWarnings("unchecked")
    public static <VB extends ViewBinding> VB getAdapterVB(Class<BaseAdapter<VB, ?>> mainClass, LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        Type type = mainClass.getGenericSuperclass();
        VB vb = null;
        if (type != null) {
            if (!(type instanceof ParameterizedType)) {
                return create((Class<?>) type, inflater, parent, attachToParent);
            }
            Class<VB> clazz = (Class<VB>) ((ParameterizedType) type).getActualTypeArguments()[0];
            //classname, method, params
            vb = ReflectUtils.reflect(clazz)
                    .method("inflate", inflater, parent, attachToParent)
                    .get();
        }
        if (vb == null) {
            throw new RuntimeException("viewBinding initial failure");
        }
        return vb;
    }


    @SuppressWarnings("unchecked")
    public static <VB extends ViewBinding> VB create(Class<?> mainClass, LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        Type type = mainClass.getGenericSuperclass();
        VB vb = null;
        // A null superclass means the walk went past Object, so no binding class exists and the
        // exception below is thrown.
        if (type != null) {
            if (!(type instanceof ParameterizedType)) {
                return create((Class<?>) type, inflater, parent, attachToParent);
            }
            Class<VB> clazz = (Class<VB>) ((ParameterizedType) type).getActualTypeArguments()[0];
            //classname, method, params
            vb = ReflectUtils.reflect(clazz)
                    .method("inflate", inflater, parent, attachToParent)
                    .get();
        }
        if (vb == null) {
            throw new RuntimeException("viewBinding initial failure");
        }
        return vb;
    }

    @SuppressWarnings("unchecked")
    public static <VB extends ViewBinding> VB create(Class<?> mainClass, LayoutInflater inflater) {
        Type type = mainClass.getGenericSuperclass();
        VB vb = null;
        if (type != null) {
            if (!(type instanceof ParameterizedType)) {
                return create((Class<?>) type, inflater);
            }
            Class<VB> clazz = (Class<VB>) ((ParameterizedType) type).getActualTypeArguments()[0];
            //classname, method, params
            vb = ReflectUtils.reflect(clazz)
                    .method("inflate", inflater)
                    .get();
        }
        if (vb == null) {
            throw new RuntimeException("viewBinding initial failure");
        }
        return vb;
    }
}
