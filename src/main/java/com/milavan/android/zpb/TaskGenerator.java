/*
 * Declares the two startup task graphs and creates each task by name when asked. getStartUpTask
 * and getSplashTask only list names and their after-dependencies; the builder gets this object as
 * its task creator, and createTask maps each name to a task instance. The boolean passed to each
 * task is true only for MEMBER, DEBUG_INIT, DORADO_INIT, ROUTER_INIT, SDK_COMPONENT, CONFIG and
 * CNVOICE; the task classes decide what it means. CApplication runs the startup graph and waits on
 * APP_END.
 */
package com.milavan.android.zpb;

import com.milavan.alphaplussdk.ITaskCreator;
import com.milavan.alphaplussdk.Project;
import com.milavan.alphaplussdk.Task;
import com.milavan.android.zpb.init.AccsTask;
import com.milavan.android.zpb.init.AliSdkInitTask;
import com.milavan.android.zpb.init.AppEndTask;
import com.milavan.android.zpb.init.BlueToothPrinterTask;
import com.milavan.android.zpb.init.CNVoiceTask;
import com.milavan.android.zpb.init.CommonInitTask;
import com.milavan.android.zpb.init.ConfigCenterTask;
import com.milavan.android.zpb.init.DebugInitTask;
import com.milavan.android.zpb.init.DoradoInitTask;
import com.milavan.android.zpb.init.FaceTask;
import com.milavan.android.zpb.init.IMTask;
import com.milavan.android.zpb.init.LifeCycleEventTask;
import com.milavan.android.zpb.init.LiteOrmTask;
import com.milavan.android.zpb.init.LowPriorityInitTask;
import com.milavan.android.zpb.init.MBInitTask;
import com.milavan.android.zpb.init.MemberTask;
import com.milavan.android.zpb.init.MonitorTask;
import com.milavan.android.zpb.init.NebulaTask;
import com.milavan.android.zpb.init.OctansTask;
import com.milavan.android.zpb.init.OctopusTask;
import com.milavan.android.zpb.init.PerformanceTask;
import com.milavan.android.zpb.init.RouterInitTask;
import com.milavan.android.zpb.init.RouterTask;
import com.milavan.android.zpb.init.SDKBaseComponentTask;
import com.milavan.android.zpb.init.TopTask;
import com.milavan.android.zpb.init.WeexModuleTask;

public class TaskGenerator implements ITaskCreator {

    /**
     * These names are the keys createTask switches on, so each name used in a graph needs a
     * matching case, or createTask returns null for it.
     */
    public static final String APP_END = "app_end";
    public static final String ACCS = "Accs";
    public static final String MONITOR = "Monitor";
    public static final String LIFECYCLE = "Lifecycle";
    public static final String MEMBER = "Member";
    public static final String ALISDK_INIT = "alisdk_init";
    public static final String COMMON_INIT = "common_init";
    public static final String DEBUG_INIT = "debug_init";
    public static final String DORADO_INIT = "dorado_init";
    public static final String LOWPRIORITY_INIT = "lowpriority_init";
    public static final String MB_INIT = "mb_init";
    public static final String ROUTER_INIT = "router_init";
    public static final String IM = "im";
    public static final String LITEORM = "Liteorm";
    public static final String PERFORMANCE = "Performance";
    public static final String ROUTER = "Router";
    public static final String SDK_COMPONENT = "SDKComponent";
    public static final String NEBULA = "Nebula";
    public static final String CONFIG = "Config";
    public static final String PRINTER = "Printer";
    public static final String BGX_WEEX_MODULE = "BgxWeexModule";
    public static final String CNVOICE = "CNVoice";
    public static final String OCTOPUS = "Octopus";
    public static final String OCTANS = "Octans";
    public static final String TOP = "Top";
    public static final String FACE_REALNAME = "FaceRealName";

    @Override
    public Task createTask(String taskName) {
        // A null name makes the string switch throw NullPointerException; an unknown name falls
        // through to the null return.
        switch (taskName) {
            case ACCS:
                return new AccsTask(ACCS, false);
            case MONITOR:
                return new MonitorTask(MONITOR, false);
            case LIFECYCLE:
                return new LifeCycleEventTask(LIFECYCLE, false);
            case MEMBER:
                return new MemberTask(MEMBER,true);
            case OCTOPUS:
                return new OctopusTask(OCTOPUS, false);
            case OCTANS:
                return new OctansTask(OCTANS, false);
            case TOP:
                return new TopTask(TOP,false);
            case APP_END:
                return new AppEndTask(APP_END, false);
            case ALISDK_INIT:
                return new AliSdkInitTask(ALISDK_INIT, false);
            case COMMON_INIT:
                return new CommonInitTask(COMMON_INIT, false);
            case DEBUG_INIT:
                return new DebugInitTask(DEBUG_INIT, true);
            case DORADO_INIT:
                return new DoradoInitTask(DORADO_INIT, true);
            case LOWPRIORITY_INIT:
                return new LowPriorityInitTask(LOWPRIORITY_INIT, false);
            case MB_INIT:
                return new MBInitTask(MB_INIT, false);
            case ROUTER_INIT:
                return new RouterInitTask(ROUTER_INIT, true);
            case IM:
                return new IMTask(IM, false);
            case LITEORM:
                return new LiteOrmTask(LITEORM, false);
            case PERFORMANCE:
                return new PerformanceTask(PERFORMANCE, false);
            case ROUTER:
                return new RouterTask(ROUTER, false);
            case SDK_COMPONENT:
                return new SDKBaseComponentTask(SDK_COMPONENT, true);
            case FACE_REALNAME:
                return new FaceTask(FACE_REALNAME, false);
            case NEBULA:
                return new NebulaTask(NEBULA, false);
            case CONFIG:
                return new ConfigCenterTask(CONFIG, true);
            case PRINTER:
                return new BlueToothPrinterTask(PRINTER, false);
            case BGX_WEEX_MODULE:
                return new WeexModuleTask(BGX_WEEX_MODULE, false);
            case CNVOICE:
                return new CNVoiceTask(CNVOICE, true);
        }
        return null;
    }

    public Project.Builder getStartUpTask() {
        Project.Builder builder = new Project.Builder().withTaskCreator(this);
        // ACCS has no predecessor, and MONITOR, LIFECYCLE, PERFORMANCE and LITEORM each wait for
        // it.
        builder.add(ACCS);
        builder.add(MONITOR).after(ACCS);
        builder.add(LIFECYCLE).after(ACCS);
        builder.add(PERFORMANCE).after(ACCS);
        builder.add(LITEORM).after(ACCS);
        // ROUTER, NEBULA, IM and MB_INIT also have no predecessors. NEBULA starts the chain
        // NEBULA, CONFIG, PRINTER, and IM starts the chain IM, BGX_WEEX_MODULE, CNVOICE.
        builder.add(ROUTER);
        builder.add(NEBULA);
        builder.add(CONFIG).after(NEBULA);
        builder.add(PRINTER).after(CONFIG);
        builder.add(IM);
        builder.add(BGX_WEEX_MODULE).after(IM);
        builder.add(CNVOICE).after(BGX_WEEX_MODULE);

        // A third chain runs strictly in sequence: MB_INIT, COMMON_INIT, LOWPRIORITY_INIT,
        // DEBUG_INIT.
        builder.add(MB_INIT);
        builder.add(COMMON_INIT).after(MB_INIT);

        builder.add(LOWPRIORITY_INIT).after(COMMON_INIT);
        builder.add(DEBUG_INIT).after(LOWPRIORITY_INIT);
        // APP_END is declared after the four ACCS dependents and ROUTER only. The NEBULA, IM and
        // MB_INIT chains are not among its predecessors, so waiting on APP_END does not by itself
        // order it after them.
        builder.add(APP_END).after(MONITOR).after(LIFECYCLE).after(PERFORMANCE).after(LITEORM).after(ROUTER);
        // The project name tells this graph apart from the splash one.
        builder.setProjectName("app_up_init");
        return builder;
    }

    public Project.Builder getSplashTask() {
        Project.Builder builder = new Project.Builder().withTaskCreator(this);
        // TOP, ALISDK_INIT, ROUTER_INIT and FACE_REALNAME start with no predecessors, and
        // SDK_COMPONENT waits for FACE_REALNAME.
        builder.add(TOP);
        builder.add(ALISDK_INIT);
        builder.add(ROUTER_INIT);
        builder.add(FACE_REALNAME);
        builder.add(SDK_COMPONENT).after(FACE_REALNAME);
        // OCTOPUS and MEMBER have no predecessors, and no task in this graph waits for them.
        builder.add(OCTOPUS);
        // DORADO_INIT joins four branches and waits for ALISDK_INIT, ROUTER_INIT, SDK_COMPONENT
        // and TOP. OCTANS runs only after DORADO_INIT.
        builder.add(DORADO_INIT).after(ALISDK_INIT)
                .after(ROUTER_INIT)
                .after(SDK_COMPONENT)
                .after(TOP);
        builder.add(OCTANS).after(DORADO_INIT);
        builder.add(MEMBER);
        builder.setProjectName("splash_up_init");
        return builder;
    }
}
