// The math behind bob0.html (the input preview) and bob.html (the result page): it reads the
// input, works out which options fit it and computes them with nerdamer (solve, factor, expand,
// evaluate) and mathsteps (steps); KaTeX shows the math, and the graph is a small SVG.
var Calc = (function () {
  var STEP_LIMIT = 5;            // free step showings a day; myc counts 8, 18, 28, ... (testStep)

  // Splits at the commas that are outside parentheses: "y=x, (3,4)" -> ["y=x", "(3,4)"].
  function splitTop(text) {
    var parts = [], depth = 0, start = 0;
    for (var i = 0; i < text.length; i++) {
      var c = text.charAt(i);
      if (c === '(' || c === '[') depth++;
      else if (c === ')' || c === ']') depth--;
      else if (c === ',' && depth === 0) { parts.push(text.slice(start, i)); start = i + 1; }
    }
    parts.push(text.slice(start));
    return parts.map(function (p) { return p.trim(); });
  }

  function point(part) {
    var m = /^\(([^,()]+),([^,()]+)\)$/.exec(part);
    if (!m) return null;
    var xy = [m[1], m[2]].map(function (s) { return Number(nerdamer(s).evaluate().text('decimals')); });
    return isFinite(xy[0]) && isFinite(xy[1]) ? xy : null;
  }

  function tex(expr) {
    return nerdamer(expr).toTeX().replace(/(\d) \\cdot ([a-zA-Z(\\])/g, '$1$2');
  }

  // Reads the input into parts, each {text, sides, vars, point}; throws where it can't be read.
  function read(input) {
    var parts = splitTop(input);
    return parts.map(function (text) {
      if (!text) throw new Error('empty part');
      var pt = point(text);
      if (pt) return { text: text, point: pt, vars: [] };
      var sides = text.split('=');
      if (sides.length > 2) throw new Error('more than one =');
      var vars = [];
      sides.forEach(function (s) {
        nerdamer(s).variables().forEach(function (v) { if (vars.indexOf(v) < 0) vars.push(v); });
      });
      return { text: text, sides: sides, vars: vars.sort() };
    });
  }

  // A y= or x= equation: the function to plot and the variable that it runs over.
  function curve(part) {
    if (!part.sides || part.sides.length !== 2) return null;
    var lhs = part.sides[0].trim(), other = lhs === 'y' ? 'x' : lhs === 'x' ? 'y' : null;
    if (!other) return null;
    var rhsVars = nerdamer(part.sides[1]).variables();
    if (rhsVars.some(function (v) { return v !== other; })) return null;
    return { of: other, f: nerdamer(part.sides[1]).buildFunction([other]) };
  }

  // Which options fit the input, the main one first in importance.
  function options(parts) {
    if (parts.every(function (p) { return p.point || curve(p); })) {
      var one = parts.length === 1 && !parts[0].point;
      var tabs = !one ? ['graph'] : parts[0].vars.length === 1 ? ['graph', 'sol', 'step'] : ['graph', 'solvar'];
      return { tabs: tabs, maintab: 'graph', solvars: one ? parts[0].vars : [] };
    }
    if (parts.length > 1) throw new Error('several parts that are not all graphs');
    var p = parts[0];
    if (p.sides.length === 2) {
      if (p.vars.length === 0) throw new Error('no variable to solve for');
      return p.vars.length === 1 ? { tabs: ['sol', 'step'], maintab: 'sol', solvars: p.vars }
                                 : { tabs: ['solvar'], maintab: 'solvar', solvars: p.vars };
    }
    var t = p.vars.length ? ['simp', 'factor', 'step', 'eval'] : ['simp', 'step'];
    return { tabs: t, maintab: 'simp', solvars: p.vars };
  }

  function solve(part, v) {
    var sols = nerdamer.solve(part.text, v).symbol.elements.map(function (e) {
      var s = e.toString();
      if (/\bi\b/.test(s)) return null;
      if (/\d{7,}/.test(s)) s = String(Number(Number(nerdamer(s).evaluate().text('decimals')).toPrecision(8)));
      return v + ' = ' + tex(s.indexOf(v) < 0 && /[a-z]/i.test(s) ? 'expand(' + s + ')' : s);
    }).filter(Boolean);
    return sols.length ? sols : ['\\text{No real solution}'];
  }

  function words(changeType) {
    var w = changeType.toLowerCase().replace(/_/g, ' ');
    return w.charAt(0).toUpperCase() + w.slice(1);
  }

  function steps(part) {
    var list = part.sides.length === 2 ? mathsteps.solveEquation(part.text)
                                       : mathsteps.simplifyExpression(part.text);
    return list.map(function (s) {
      return { words: words(s.changeType),
               math: s.newEquation ? s.newEquation.ascii() : s.newNode.toString() };
    });
  }

  // The graph of every part in the window, as SVG markup.
  function graph(parts, p) {
    var W = Math.max(Number(p.mywidth) || 380, 100), H = Math.round(W * 0.8);
    var x0 = Number(p.xmin), x1 = Number(p.xmax), y0 = Number(p.ymin), y1 = Number(p.ymax);
    var colors = ['#1565C0', '#C62828', '#2E7D32', '#6A1B9A'];
    function px(x) { return (x - x0) / (x1 - x0) * W; }
    function py(y) { return H - (y - y0) / (y1 - y0) * H; }
    var svg = '<svg xmlns="http://www.w3.org/2000/svg" width="' + W + '" height="' + H + '">' +
      '<rect width="100%" height="100%" fill="#fff" stroke="#999"/>' +
      '<line class="axis" x1="0" x2="' + W + '" y1="' + py(0) + '" y2="' + py(0) + '" stroke="#555"/>' +
      '<line class="axis" y1="0" y2="' + H + '" x1="' + px(0) + '" x2="' + px(0) + '" stroke="#555"/>';
    parts.forEach(function (part, k) {
      var color = colors[k % colors.length];
      if (part.point) {
        svg += '<circle cx="' + px(part.point[0]) + '" cy="' + py(part.point[1]) + '" r="4" fill="' + color + '"/>';
        return;
      }
      var c = curve(part), n = c.of === 'x' ? W : H, path = '', pen = false;
      for (var i = 0; i <= n; i++) {
        var t = c.of === 'x' ? x0 + (x1 - x0) * i / n : y0 + (y1 - y0) * i / n, u = Number(c.f(t));
        var ok = isFinite(u) && (c.of === 'x' ? u >= y0 - (y1 - y0) && u <= y1 + (y1 - y0)
                                              : u >= x0 - (x1 - x0) && u <= x1 + (x1 - x0));
        if (!ok) { pen = false; continue; }
        var X = c.of === 'x' ? px(t) : px(u), Y = c.of === 'x' ? py(u) : py(t);
        path += (pen ? 'L' : 'M') + X.toFixed(1) + ' ' + Y.toFixed(1);
        pen = true;
      }
      svg += '<path class="curve" d="' + path + '" fill="none" stroke="' + color + '" stroke-width="2"/>';
    });
    return svg + '</svg>';
  }

  // The whole input as TeX.
  function inputTex(input) {
    return read(input).map(function (p) {
      return p.point ? '(' + p.point.join(', ') + ')' : p.sides.map(tex).join(' = ');
    }).join(',\\; ');
  }

  function show(el, texs) {
    el.innerHTML = '';
    texs.forEach(function (t) {
      var d = document.createElement('div');
      d.className = 'math';
      katex.render(t, d, { displayMode: true, throwOnError: false });
      el.appendChild(d);
    });
  }

  // Computes one option for the input; the page element gets the result. Returns the answer
  // for Mob.doAddButton.
  function compute(el, input, p, mob) {
    var parts, o;
    try {
      parts = read(input);
      o = options(parts);
    } catch (e) {
      el.innerHTML = '<p class="error">This input could not be read:</p><p class="input"></p>';
      el.lastChild.textContent = input;
      return { tabs: [], maintab: '', solvars: [], etab: 'error' };
    }
    var name = o.tabs.indexOf(p.optName) >= 0 ? p.optName : o.maintab;
    try {
      option(el, name, parts, o, p, mob);
    } catch (e) {
      el.innerHTML = '<p class="error">This could not be worked out for the input.</p>';
    }
    return { tabs: o.tabs, maintab: o.maintab, solvars: o.solvars, etab: '' };
  }

  function option(el, name, parts, o, p, mob) {
    var part = parts[0];
    if (name === 'sol') show(el, solve(part, part.vars[0]));
    else if (name === 'solvar') show(el, solve(part, o.solvars[p.solvarindex] || o.solvars[0]));
    else if (name === 'simp') show(el, [tex('expand(' + part.text + ')')]);
    else if (name === 'factor') show(el, [tex('factor(' + part.text + ')')]);
    else if (name === 'eval') {
      var subs = {};
      o.solvars.slice(0, 4).forEach(function (v, i) {
        var s = String(p['estr' + i] || '').trim();
        if (s) subs[v] = s;
      });
      show(el, [tex(nerdamer(part.text, subs).evaluate().toString())]);
    } else if (name === 'graph') el.innerHTML = graph(parts, p);
    else if (name === 'step') {
      var free = p.ispur == 1 || p.isex == 1;
      if (!free && Number(p.myc) >= 8 + 10 * (STEP_LIMIT - 1)) {
        el.innerHTML = '<p class="limit">You have used today\'s ' + STEP_LIMIT + ' free step-by-step ' +
          'solutions. Upgrade to Premium for unlimited steps.</p><button id="upgrade">Upgrade</button>';
        el.querySelector('#upgrade').onclick = function () { mob.showUp(); };
        // myc may be yesterday's count: the app starts a new day's count only in testStep.
        mob.testStep();
      } else {
        var list = steps(part);
        el.innerHTML = '';
        if (!list.length) el.innerHTML = '<p>No steps are needed here.</p>';
        list.forEach(function (s, i) {
          var d = document.createElement('div');
          d.className = 'step';
          d.innerHTML = '<p><b>Step ' + (i + 1) + ':</b> </p><div class="math"></div>';
          d.firstChild.appendChild(document.createTextNode(s.words));
          katex.render(s.math.replace(/\*/g, '\\cdot '), d.lastChild, { displayMode: true, throwOnError: false });
          el.appendChild(d);
        });
        if (!free) mob.testStep();
      }
    }
  }

  return { inputTex: inputTex, compute: compute };
})();
