// Stand-in for Mixin, as Fabric Loader runs it: applies exactly what this project's mixins use. @Mixin on classes
// and interfaces, @Shadow fields, @Unique, @Inject at HEAD and TAIL, @Accessor getters, static @Invoker, and
// MixinExtras' @WrapOperation of an INVOKE at its ordinal. A mixin whose target is missing stops the launch.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.MethodRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

final class MixinTransformer implements ClassFileTransformer {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String SHADOW = "Lorg/spongepowered/asm/mixin/Shadow;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String ACCESSOR = "Lorg/spongepowered/asm/mixin/gen/Accessor;";
    private static final String INVOKER = "Lorg/spongepowered/asm/mixin/gen/Invoker;";
    private static final String WRAP = "Lcom/llamalad7/mixinextras/injector/wrapoperation/WrapOperation;";
    private static final String CALLBACK = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String RETURNABLE = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";
    private static final String OPERATION = "com/llamalad7/mixinextras/injector/wrapoperation/Operation";
    private static final String OBJECTS = "([Ljava/lang/Object;)Ljava/lang/Object;";

    private final ClassLoader loader;
    private final Map<String, List<ClassNode>> mixinsByTarget = new HashMap<>();
    private final Map<String, ClassNode> invokerMixins = new HashMap<>();
    private int bridges;

    MixinTransformer(ClassLoader loader, List<String> mixinNames) throws IOException {
        this.loader = loader;
        for (String name : mixinNames) {
            ClassNode mixin = read(name.replace('.', '/'));
            if (mixin == null) {
                throw new IllegalStateException("Mixin " + name + " was not found");
            }
            String target = target(mixin);
            if (loader.getResource(target + ".class") == null) {
                throw new IllegalStateException("Mixin " + name + " failed: its target " + target + " was not found");
            }
            mixinsByTarget.computeIfAbsent(target, key -> new ArrayList<>()).add(mixin);
            if (mixin.methods.stream().anyMatch(m -> annotation(m.visibleAnnotations, m.invisibleAnnotations, INVOKER) != null)) {
                invokerMixins.put(mixin.name, mixin);
            }
        }
    }

    @Override
    public byte[] transform(ClassLoader classLoader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        List<ClassNode> mixins = className == null ? null : mixinsByTarget.get(className);
        ClassNode invoker = className == null ? null : invokerMixins.get(className);
        if (mixins == null && invoker == null) {
            return null;
        }
        try {
            ClassNode target = new ClassNode();
            new ClassReader(bytes).accept(target, ClassReader.SKIP_FRAMES);
            if (invoker != null) {
                writeInvokers(target);
            }
            for (ClassNode mixin : mixins == null ? List.<ClassNode>of() : mixins) {
                apply(mixin, target);
            }
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
                @Override
                protected String getCommonSuperClass(String a, String b) {
                    return commonSuperClass(a, b);
                }
            };
            target.accept(writer);
            return writer.toByteArray();
        } catch (Throwable failure) {
            // Mixin's require: a mixin that cannot be applied stops the game.
            new IllegalStateException("Mixin application to " + className + " failed", failure).printStackTrace();
            // Runtime.halt ends the JVM at once, skipping shutdown hooks, whereas Mixin raises an
            // error out of the class load.
            Runtime.getRuntime().halt(1);
            return null;
        }
    }

    private void apply(ClassNode mixin, ClassNode target) {
        boolean targetInterface = (target.access & Opcodes.ACC_INTERFACE) != 0;
        if ((mixin.access & Opcodes.ACC_INTERFACE) != 0 && !targetInterface) {
            target.interfaces.add(mixin.name);
        }
        mixin.interfaces.stream().filter(i -> !target.interfaces.contains(i)).forEach(target.interfaces::add);
        SimpleRemapper remapper = new SimpleRemapper(Opcodes.ASM9, mixin.name, target.name);
        for (FieldNode field : mixin.fields) {
            if (annotation(field.visibleAnnotations, field.invisibleAnnotations, SHADOW) == null) {
                target.fields.add(new FieldNode(field.access, field.name, remapper.mapDesc(field.desc), null, field.value));
            }
        }
        for (MethodNode method : mixin.methods) {
            AnnotationNode accessor = annotation(method.visibleAnnotations, method.invisibleAnnotations, ACCESSOR);
            AnnotationNode invoker = annotation(method.visibleAnnotations, method.invisibleAnnotations, INVOKER);
            if (accessor != null) {
                // Only a getter of an explicitly named field is written here; Mixin also writes
                // setters and infers the field from a get, is or set method name when no value is
                // given.
                writeAccessor(target, method, (String) value(accessor, "value"));
            } else if (invoker != null) {
                for (MethodNode invoked : target.methods) {
                    if (invoked.name.equals(value(invoker, "value")) && invoked.desc.equals(method.desc)) {
                        // A non-static @Invoker here only widens the matching target method to
                        // public; Mixin instead adds a method implementing the mixin's invoker to
                        // the target.
                        invoked.access = invoked.access & ~(Opcodes.ACC_PRIVATE | Opcodes.ACC_PROTECTED) | Opcodes.ACC_PUBLIC;
                    }
                }
            } else if (!method.name.startsWith("<") && (method.access & Opcodes.ACC_ABSTRACT) == 0) {
                // The copy keeps the handler's own name; Mixin gives merged injector handlers a
                // unique, prefixed name.
                MethodNode copy = new MethodNode(method.access, method.name, remapper.mapMethodDesc(method.desc), null, null);
                method.accept(new MethodRemapper(copy, remapper));
                target.methods.add(copy);
                AnnotationNode inject = annotation(method.visibleAnnotations, method.invisibleAnnotations, INJECT);
                AnnotationNode wrap = annotation(method.visibleAnnotations, method.invisibleAnnotations, WRAP);
                if (inject != null) {
                    inject(mixin, target, copy, inject);
                } else if (wrap != null) {
                    wrap(mixin, target, copy, wrap);
                }
            }
        }
    }

    private void inject(ClassNode mixin, ClassNode target, MethodNode handler, AnnotationNode inject) {
        boolean cancellable = Boolean.TRUE.equals(value(inject, "cancellable"));
        String at = (String) value(first(inject, "at"), "value");
        for (MethodNode method : selected(mixin, target, inject)) {
            Type returnType = Type.getReturnType(method.desc);
            String callback = returnType.getSort() == Type.VOID ? CALLBACK : RETURNABLE;
            int local = method.maxLocals++;
            InsnList code = new InsnList();
            code.add(new TypeInsnNode(Opcodes.NEW, callback));
            code.add(new InsnNode(Opcodes.DUP));
            code.add(new LdcInsnNode(method.name));
            code.add(new InsnNode(cancellable ? Opcodes.ICONST_1 : Opcodes.ICONST_0));
            code.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, callback, "<init>", "(Ljava/lang/String;Z)V"));
            code.add(new VarInsnNode(Opcodes.ASTORE, local));
            loadArguments(code, method);
            code.add(new VarInsnNode(Opcodes.ALOAD, local));
            code.add(call(target, handler));
            if (cancellable) {
                LabelNode proceed = new LabelNode();
                code.add(new VarInsnNode(Opcodes.ALOAD, local));
                code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CALLBACK, "isCancelled", "()Z"));
                code.add(new JumpInsnNode(Opcodes.IFEQ, proceed));
                if (returnType.getSort() != Type.VOID) {
                    code.add(new VarInsnNode(Opcodes.ALOAD, local));
                    code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, RETURNABLE, "getReturnValue", "()Ljava/lang/Object;"));
                    unbox(code, returnType);
                }
                code.add(new InsnNode(returnType.getOpcode(Opcodes.IRETURN)));
                code.add(proceed);
            }
            // Only HEAD and TAIL are placed here; Mixin also supports injection points such as
            // RETURN, INVOKE and FIELD.
            if (at.equals("HEAD")) {
                method.instructions.insert(code);
            } else if (at.equals("TAIL")) {
                AbstractInsnNode last = method.instructions.getLast();
                while (last.getOpcode() < Opcodes.IRETURN || last.getOpcode() > Opcodes.RETURN) {
                    last = last.getPrevious();
                }
                method.instructions.insertBefore(last, code);
            } else {
                throw new IllegalStateException("Unsupported @At(\"" + at + "\") in " + mixin.name);
            }
        }
    }

    /** Each matched call becomes a call of the handler, with the call's operands and an Operation that runs it. */
    private void wrap(ClassNode mixin, ClassNode target, MethodNode handler, AnnotationNode wrap) {
        AnnotationNode at = first(wrap, "at");
        String wanted = (String) value(at, "target");
        Object ordinal = value(at, "ordinal");
        int found = 0;
        for (MethodNode method : selected(mixin, target, wrap)) {
            int index = 0;
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                if (!(insn instanceof MethodInsnNode call) || !wanted.equals("L" + call.owner + ";" + call.name + call.desc)
                        || ordinal != null && (int) ordinal >= 0 && index++ != (int) ordinal) {
                    continue;
                }
                found++;
                List<Type> operands = new ArrayList<>();
                if (call.getOpcode() != Opcodes.INVOKESTATIC) {
                    operands.add(Type.getObjectType(call.owner));
                }
                operands.addAll(List.of(Type.getArgumentTypes(call.desc)));
                InsnList code = new InsnList();
                int[] locals = new int[operands.size()];
                for (int i = 0; i < locals.length; i++) {
                    locals[i] = method.maxLocals;
                    method.maxLocals += operands.get(i).getSize();
                }
                for (int i = locals.length - 1; i >= 0; i--) {
                    code.add(new VarInsnNode(operands.get(i).getOpcode(Opcodes.ISTORE), locals[i]));
                }
                if ((handler.access & Opcodes.ACC_STATIC) == 0) {
                    code.add(new VarInsnNode(Opcodes.ALOAD, 0));
                }
                for (int i = 0; i < locals.length; i++) {
                    code.add(new VarInsnNode(operands.get(i).getOpcode(Opcodes.ILOAD), locals[i]));
                }
                String bridge = bridge(target, call, operands);
                boolean itf = (target.access & Opcodes.ACC_INTERFACE) != 0;
                code.add(new InvokeDynamicInsnNode("call", "()L" + OPERATION + ";",
                        new Handle(Opcodes.H_INVOKESTATIC, "java/lang/invoke/LambdaMetafactory", "metafactory",
                                "(Ljava/lang/invoke/MethodHandles$Lookup;Ljava/lang/String;Ljava/lang/invoke/MethodType;"
                                        + "Ljava/lang/invoke/MethodType;Ljava/lang/invoke/MethodHandle;Ljava/lang/invoke/MethodType;)"
                                        + "Ljava/lang/invoke/CallSite;", false),
                        Type.getMethodType(OBJECTS), new Handle(Opcodes.H_INVOKESTATIC, target.name, bridge, OBJECTS, itf),
                        Type.getMethodType(OBJECTS)));
                code.add(call(target, handler));
                method.instructions.insert(call, code);
                method.instructions.remove(call);
            }
        }
        if (found == 0) {
            throw new IllegalStateException("@WrapOperation " + handler.name + " of " + mixin.name + " matched no " + wanted);
        }
    }

    /** The original call, as a static method that takes its operands as an array and boxes its result. */
    private String bridge(ClassNode target, MethodInsnNode call, List<Type> operands) {
        MethodNode bridge = new MethodNode(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC | Opcodes.ACC_SYNTHETIC,
                "mixin$operation$" + bridges++, OBJECTS, null, null);
        for (int i = 0; i < operands.size(); i++) {
            bridge.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
            bridge.instructions.add(new LdcInsnNode(i));
            bridge.instructions.add(new InsnNode(Opcodes.AALOAD));
            unbox(bridge.instructions, operands.get(i));
        }
        bridge.instructions.add(new MethodInsnNode(call.getOpcode(), call.owner, call.name, call.desc, call.itf));
        Type result = Type.getReturnType(call.desc);
        if (result.getSort() == Type.VOID) {
            bridge.instructions.add(new InsnNode(Opcodes.ACONST_NULL));
        } else if (result.getSort() < Type.ARRAY) {
            Type boxed = boxed(result);
            bridge.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, boxed.getInternalName(), "valueOf",
                    Type.getMethodDescriptor(boxed, result)));
        }
        bridge.instructions.add(new InsnNode(Opcodes.ARETURN));
        target.methods.add(bridge);
        return bridge.name;
    }

    private static void writeAccessor(ClassNode target, MethodNode method, String field) {
        MethodNode getter = new MethodNode(Opcodes.ACC_PUBLIC, method.name, method.desc, null, null);
        Type type = Type.getReturnType(method.desc);
        getter.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        getter.instructions.add(new org.objectweb.asm.tree.FieldInsnNode(Opcodes.GETFIELD, target.name, field, type.getDescriptor()));
        getter.instructions.add(new InsnNode(type.getOpcode(Opcodes.IRETURN)));
        target.methods.add(getter);
    }

    /** A static @Invoker's body becomes a call of the target's method of that name. */
    private void writeInvokers(ClassNode mixin) {
        String target = target(mixin);
        for (MethodNode method : mixin.methods) {
            AnnotationNode invoker = annotation(method.visibleAnnotations, method.invisibleAnnotations, INVOKER);
            if (invoker == null) {
                continue;
            }
            method.instructions.clear();
            method.tryCatchBlocks.clear();
            method.localVariables = null;
            loadArguments(method.instructions, method);
            method.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, target, (String) value(invoker, "value"), method.desc, false));
            method.instructions.add(new InsnNode(Type.getReturnType(method.desc).getOpcode(Opcodes.IRETURN)));
        }
    }

    private static List<MethodNode> selected(ClassNode mixin, ClassNode target, AnnotationNode injector) {
        List<MethodNode> result = new ArrayList<>();
        for (Object selector : (List<?>) value(injector, "method")) {
            String text = (String) selector;
            int paren = text.indexOf('(');
            String name = paren < 0 ? text : text.substring(0, paren);
            for (MethodNode method : target.methods) {
                if (method.name.equals(name) && (paren < 0 || method.desc.equals(text.substring(paren)))) {
                    result.add(method);
                }
            }
        }
        if (result.isEmpty()) {
            throw new IllegalStateException("Mixin " + mixin.name + " found no method " + value(injector, "method") + " in " + target.name);
        }
        return result;
    }

    private static void loadArguments(InsnList code, MethodNode method) {
        int slot = 0;
        if ((method.access & Opcodes.ACC_STATIC) == 0) {
            code.add(new VarInsnNode(Opcodes.ALOAD, slot++));
        }
        for (Type argument : Type.getArgumentTypes(method.desc)) {
            code.add(new VarInsnNode(argument.getOpcode(Opcodes.ILOAD), slot));
            slot += argument.getSize();
        }
    }

    private static MethodInsnNode call(ClassNode target, MethodNode handler) {
        boolean isStatic = (handler.access & Opcodes.ACC_STATIC) != 0;
        return new MethodInsnNode(isStatic ? Opcodes.INVOKESTATIC : Opcodes.INVOKESPECIAL, target.name, handler.name, handler.desc,
                (target.access & Opcodes.ACC_INTERFACE) != 0);
    }

    private static void unbox(InsnList code, Type type) {
        if (type.getSort() >= Type.ARRAY) {
            code.add(new TypeInsnNode(Opcodes.CHECKCAST, type.getInternalName()));
            return;
        }
        Type boxed = boxed(type);
        code.add(new TypeInsnNode(Opcodes.CHECKCAST, boxed.getInternalName()));
        code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, boxed.getInternalName(), type.getClassName() + "Value", "()" + type.getDescriptor()));
    }

    private static Type boxed(Type primitive) {
        return Type.getObjectType(switch (primitive.getSort()) {
            case Type.BOOLEAN -> "java/lang/Boolean";
            case Type.CHAR -> "java/lang/Character";
            case Type.BYTE -> "java/lang/Byte";
            case Type.SHORT -> "java/lang/Short";
            case Type.INT -> "java/lang/Integer";
            case Type.FLOAT -> "java/lang/Float";
            case Type.LONG -> "java/lang/Long";
            default -> "java/lang/Double";
        });
    }

    private static String target(ClassNode mixin) {
        AnnotationNode annotation = annotation(mixin.visibleAnnotations, mixin.invisibleAnnotations, MIXIN);
        if (annotation == null) {
            throw new IllegalStateException(mixin.name + " is listed as a mixin but has no @Mixin");
        }
        // Only the first class in value is used; Mixin applies one mixin to every listed class and
        // also to the names given in targets.
        return ((Type) ((List<?>) value(annotation, "value")).getFirst()).getInternalName();
    }

    private static AnnotationNode annotation(List<AnnotationNode> visible, List<AnnotationNode> invisible, String desc) {
        for (List<AnnotationNode> list : new List[] {visible, invisible}) {
            if (list != null) {
                for (AnnotationNode annotation : list) {
                    if (annotation.desc.equals(desc)) {
                        return annotation;
                    }
                }
            }
        }
        return null;
    }

    private static Object value(AnnotationNode annotation, String name) {
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(name)) {
                return annotation.values.get(i + 1);
            }
        }
        return null;
    }

    private static AnnotationNode first(AnnotationNode annotation, String name) {
        return (AnnotationNode) ((List<?>) value(annotation, name)).getFirst();
    }

    private ClassNode read(String internalName) throws IOException {
        try (InputStream stream = loader.getResourceAsStream(internalName + ".class")) {
            if (stream == null) {
                return null;
            }
            ClassNode node = new ClassNode();
            new ClassReader(stream).accept(node, ClassReader.SKIP_FRAMES);
            return node;
        }
    }

    /** Walks the superclasses as class files, so that writing frames loads no class. */
    private String commonSuperClass(String a, String b) {
        Set<String> ancestors = new HashSet<>();
        try {
            for (String type = a; type != null; type = superName(type)) {
                ancestors.add(type);
            }
            for (String type = b; type != null; type = superName(type)) {
                if (ancestors.contains(type)) {
                    return type;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "java/lang/Object";
    }

    private String superName(String type) throws IOException {
        try (InputStream stream = loader.getResourceAsStream(type + ".class")) {
            if (stream == null) {
                return null;
            }
            ClassReader reader = new ClassReader(stream);
            return (reader.getAccess() & Opcodes.ACC_INTERFACE) != 0 ? null : reader.getSuperName();
        }
    }
}
