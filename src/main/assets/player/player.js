// Plays project.sb3 (served beside this page) with the Scratch VM, renderer and storage bundles
// from lib/, and reports to the app through window.AndroidPlayer when the page runs in the app.
(function () {
  'use strict';

  // The bridge takes exactly the arguments its Java methods declare; every call is guarded so a
  // page without the bridge (the exported package in a browser) still plays.
  function notify(name, arg) {
    var bridge = window.AndroidPlayer;
    if (!bridge || typeof bridge[name] !== 'function') return;
    try {
      if (arg === undefined) bridge[name](); else bridge[name](String(arg));
    } catch (e) {
      console.error(e);
    }
  }

  function describe(error) {
    if (typeof error === 'string') return error;
    if (error && error.message) return error.message;
    try { return JSON.stringify(error); } catch (e) { return String(error); }
  }

  var canvas = document.getElementById('stage');
  var vm = window.vm = new window.VirtualMachine();
  var renderer;
  try {
    // Stage coordinates as Scratch uses them: 480x360 centred on 0,0.
    renderer = new window.ScratchRender(canvas, -240, 240, -180, 180);
    vm.attachRenderer(renderer);
  } catch (e) {
    notify('onProjectError', 'WebGL is not available: ' + describe(e));
  }
  // The .sb3 carries its own costumes and sounds, so the storage needs no web store.
  vm.attachStorage(new window.ScratchStorage.ScratchStorage());
  // The VM refuses bitmap costumes without a bitmap adapter, and the bundles expose none; these
  // are the two calls it makes: a nearest-neighbour resize (resolution 1 bitmaps are doubled)
  // and decoding a PNG data URI.
  vm.attachV2BitmapAdapter({
    resize: function (image, width, height) {
      var out = document.createElement('canvas');
      out.width = width;
      out.height = height;
      var context = out.getContext('2d');
      context.imageSmoothingEnabled = false;
      context.drawImage(image, 0, 0, width, height);
      return out;
    },
    convertDataURIToBinary: function (dataURI) {
      var raw = atob(dataURI.substring(dataURI.indexOf(',') + 1));
      var bytes = new Uint8Array(raw.length);
      for (var i = 0; i < raw.length; i++) bytes[i] = raw.charCodeAt(i);
      return bytes;
    }
  });

  // Largest 4:3 box that fits the page, centred.
  function fit() {
    var scale = Math.min(window.innerWidth / 480, window.innerHeight / 360);
    var width = Math.floor(480 * scale);
    var height = Math.floor(360 * scale);
    canvas.style.width = width + 'px';
    canvas.style.height = height + 'px';
    canvas.style.left = Math.floor((window.innerWidth - width) / 2) + 'px';
    canvas.style.top = Math.floor((window.innerHeight - height) / 2) + 'px';
    if (renderer) renderer.resize(width, height);
  }
  fit();
  window.addEventListener('resize', fit);

  vm.on('PROJECT_RUN_START', function () { notify('onRuntimeStatusChanged', 'running'); });
  vm.on('PROJECT_RUN_STOP', function () { notify('onRuntimeStatusChanged', 'stopped'); });

  function key(name, isDown) {
    vm.postIOData('keyboard', {key: name, isDown: isDown});
  }

  window.sb3Player = {
    greenFlag: function () { vm.greenFlag(); },
    stopAll: function () { vm.stopAll(); },
    keyDown: function (name) { key(name, true); },
    keyUp: function (name) { key(name, false); }
  };

  // In the app the activity sends keys and starts the green flag (its auto start setting); in a
  // browser the page does both itself.
  var inApp = !!window.AndroidPlayer;
  if (!inApp) {
    document.addEventListener('keydown', function (e) {
      if (!e.repeat) key(e.key, true);
    });
    document.addEventListener('keyup', function (e) { key(e.key, false); });
  }

  vm.start();
  notify('onPlayerReady');

  fetch('project.sb3')
    .then(function (response) {
      if (!response.ok) throw new Error('project.sb3: HTTP ' + response.status);
      return response.arrayBuffer();
    })
    .then(function (data) { return vm.loadProject(data); })
    .then(function () {
      notify('onProjectLoaded');
      if (!inApp) vm.greenFlag();
    })
    .catch(function (error) { notify('onProjectError', describe(error)); });
})();
